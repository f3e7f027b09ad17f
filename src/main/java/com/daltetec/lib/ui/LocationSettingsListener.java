package com.daltetec.lib.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the location source settings; the splash screen picks up the
 * result in onActivityResult.
 */
final class LocationSettingsListener implements DialogInterface.OnClickListener {

	final NextActivityStarterCallback	owner;

	LocationSettingsListener(NextActivityStarterCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The result returns to the splash activity under locationRequestCode, where startup
		// resumes.
		owner.activity.startActivityForResult(i, SplashScreenActivity.locationRequestCode);

	}

}
