/*
 * Background service that makes sure a GCM registration ID exists for the current app version. On
 * creation it either logs the cached ID and stops, or runs RegistrationRequest through the spice
 * manager with a RegistrationListener that stops the service when the request ends.
 * StartupManager's registration flag is set for the service's lifetime and cleared in onDestroy.
 */
package com.daltetec.lib.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.AppVersion;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.services.TNSpiceService;

public class TNGCMRegistrationService extends Service {

	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(
			TNSpiceService.class);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Started first so the request below can be executed.
		this.spiceManager.start(this);
		StartupManager.getInstance().setGcmRegistrationEnabled(true);
		if (!UserSession.getInstance().getGcmRegistrationId().isEmpty()
				&& UserSession.getInstance().getGcmAppVersionCode() == AppVersion
						.getVersionCode(getApplicationContext())) {
			TNLog.info("GCM_REGISTRATION_ID::"
					+ UserSession.getInstance().getGcmRegistrationId());
			stopSelf();
		} else {
			RegistrationRequest registrationRequest = new RegistrationRequest(this);
			spiceManager.execute(registrationRequest,
					new RegistrationListener(this, (byte) 0));
		}
	}

	@Override
	public void onDestroy() {
		if (this.spiceManager.isStarted()) {
			this.spiceManager.shouldStop();
		}
		StartupManager.getInstance().setGcmRegistrationEnabled(false);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky, so the system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}
}
