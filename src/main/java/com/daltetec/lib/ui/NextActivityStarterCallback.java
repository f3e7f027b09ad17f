package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.daltetec.lib.StringResources;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.incident.TNLog;

/**
 * Handles the splash screen's "next activity" messages: moves on once a location is known, asks
 * for the location settings when no provider is enabled, and otherwise checks again shortly.
 */
final class NextActivityStarterCallback implements Handler.Callback {

	/**
	 * Delay in milliseconds before the location is checked again.
	 */
	private static final long	retryDelay	= 500;

	final SplashScreenActivity	activity;

	NextActivityStarterCallback(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(Message msg) {

		TNLog.info("SplashBUG::NextActivityStarterCallback.handleMessage");
		if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
			activity.navigateNext();
		}
		else if (!isLocationEnabled()) {
			// The settings result comes back to onActivityResult, which resumes startup.
			new AlertDialog.Builder(activity).setMessage(activity.getString(StringResources.check_location_settings)).setCancelable(false)
					.setPositiveButton(activity.getString(StringResources.settings), new LocationSettingsListener(this))
					.setNegativeButton(activity.getString(StringResources.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Without a location the splash cannot continue, so cancelling closes it.
							dialog.dismiss();
							activity.finish();
						}
					}).create().show();
		}
		else {
			activity.nextActivityHandler.sendEmptyMessageDelayed(0, retryDelay);
		}
		return true;
	}

	private boolean isLocationEnabled() {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
