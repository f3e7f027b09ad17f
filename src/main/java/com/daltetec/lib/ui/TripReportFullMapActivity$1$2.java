package com.daltetec.lib.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

/**
 * Opens the location source settings when the dialog button is clicked
 *
 */
final class TripReportFullMapActivity$1$2 implements DialogInterface
		.OnClickListener {
	final TripReportFullMapActivity$1 owner;

	TripReportFullMapActivity$1$2(TripReportFullMapActivity$1 owner) {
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
