/*
 * Network request, run by the registration service, that returns a GCM registration ID. It asks
 * GCM for a new ID only when none is stored or the stored one belongs to another app version code,
 * then reports the ID to TrafficRegistry for logged-in users.
 */
package com.daltetec.lib.gcm;

import android.content.Context;

import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.AppVersion;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.mytraffic.TrafficRegistry;

import java.io.IOException;

public final class RegistrationRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {

	private Context context;

	public RegistrationRequest(Context context) {
		super(String.class);
		this.context = context.getApplicationContext();
	}

	@Override
	public Object loadDataFromNetwork() throws NetworkException, IOException {
		String registrationId;
		// Stays empty unless a new ID is obtained below, so TrafficRegistry is then told there is
		// no previous ID.
		String oldRegistrationId = "";

		registrationId = UserSession.getInstance().getGcmRegistrationId();
		if (UserSession.getInstance().getGcmRegistrationId().isEmpty()
				|| UserSession.getInstance().getGcmAppVersionCode() != AppVersion
						.getVersionCode(context)) {
			com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android.gms.gcm.GoogleCloudMessaging
					.getInstance(context);
			registrationId = gcm.register(context
					.getString(StringResources.gcm_sender_id));
			// Read before the setter on the next line overwrites the stored ID.
			oldRegistrationId = UserSession.getInstance()
					.getGcmRegistrationId();
			UserSession.getInstance().setGcmRegistrationId(registrationId);
			UserSession.getInstance().setGcmAppVersionCode(
					AppVersion.getVersionCode(context));
		}

		if (UserSession.getInstance().isLoggedIn())
			TrafficRegistry.register(registrationId, oldRegistrationId,
					AppVersion.getVersionCode(context));

		return registrationId;
	}

}
