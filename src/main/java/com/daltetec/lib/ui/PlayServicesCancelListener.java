/*
 * Closes the splash screen when the user cancels the Play Services error dialog, by dismissing the
 * dialog and then finishing the activity.
 */
package com.daltetec.lib.ui;

import android.content.DialogInterface;

/**
 * Listener for the Play Services dialog cancellation event.
 *
 */
final class PlayServicesCancelListener implements DialogInterface.OnCancelListener {
	
	final SplashScreenActivity activity;

	PlayServicesCancelListener(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {

		dialog.dismiss();
		activity.finish();
	}

}
