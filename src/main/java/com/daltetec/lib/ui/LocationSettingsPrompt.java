package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.daltetec.lib.StringResources;
import android.content.Intent;
import android.provider.Settings;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

/**
 * Handles a follow-me request made before any location is known: asks the user to check the
 * location settings. The settings button (OpenLocationSettings) opens them, cancel only
 * closes the dialog.
 */
final class LocationSettingsPrompt implements Handler.Callback {
	final TripReportFullMapActivity activity;

	LocationSettingsPrompt(TripReportFullMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(Message msg) {

		new AlertDialog.Builder(activity).setMessage(activity.getString(StringResources.check_location_settings)).setCancelable(false)
				.setNegativeButton(activity.getString(StringResources.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(activity.getString(StringResources.settings), new OpenLocationSettings(this))
				.create().show();
		return true;
	}

	/**
	 * Opens the location source settings when the dialog button is clicked
	 *
	 */
	static final class OpenLocationSettings implements DialogInterface
			.OnClickListener {
		final LocationSettingsPrompt owner;

		OpenLocationSettings(LocationSettingsPrompt owner) {
			super();
			this.owner = owner;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {

			AnalyticsTracker.trackVariable(AnalyticsEvents.followMeKey, AnalyticsEvents.followMeOpenSettings);
			 // The dialog is dismissed before the settings screen opens.
			 dialog.dismiss();

			 //open settings page

			 Intent settingsIntent = 
					 new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

			// Started for a result, so the host activity gets the result under
			// locationSettingsRequestCode.
			this.owner.activity.startActivityForResult(settingsIntent,
					TripReportFullMapActivity.locationSettingsRequestCode);
		}
	}
}
