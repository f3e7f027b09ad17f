package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.daltetec.lib.StringResources;

/**
 * Handles a follow-me request made before any location is known: asks the user to check the
 * location settings. The settings button (TripReportFullMapActivity$1$2) opens them, cancel only
 * closes the dialog.
 */
final class TripReportFullMapActivity$1 implements Handler.Callback {
	final TripReportFullMapActivity activity;

	TripReportFullMapActivity$1(TripReportFullMapActivity activity) {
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
				.setPositiveButton(activity.getString(StringResources.settings), new TripReportFullMapActivity$1$2(this))
				.create().show();
		return true;
	}
}
