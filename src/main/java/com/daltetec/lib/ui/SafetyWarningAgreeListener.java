package com.daltetec.lib.ui;

import android.content.DialogInterface;

import com.daltetec.lib.helpers.UserSession;

/**
 * Listener for the safety agree dialog.
 *
 */
final class SafetyWarningAgreeListener implements DialogInterface.OnClickListener {

	final SplashScreenActivity activity;

	SafetyWarningAgreeListener(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		// make sure saftey warning does nto show again.
		UserSession.getInstance().agreeSafety();

		// The agreement is stored, then startup continues the same way onResume does when
		// agreement already exists.
		activity.fetchSponsorConfig();

	}
}
