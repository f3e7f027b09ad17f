/*
 * Handles the reply to the comment request sent from AddIncidentCommentDialog: failure shows a
 * message and leaves the dialog open, while success records analytics and closes it.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.Activity;
import android.content.Intent;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

final class AddIncidentCommentListener implements com.octo.android.robospice.request.listener.RequestListener {

	private final AddIncidentCommentDialog dialog;

	AddIncidentCommentListener(AddIncidentCommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
		// A null cause makes getMessage() throw, so the catch falls back to the SpiceException's
		// own message.
		try {
			DialogHelper.showMessageDialog(dialog, "", spiceException.getCause()
					.getMessage(), null);
		} catch (Exception e) {
			DialogHelper.showMessageDialog(dialog, "", spiceException.getMessage(), null);
		}

	}

	@Override
	public void onRequestSuccess(Object result) {
		AnalyticsTracker.trackPage(AnalyticsEvents.COMMENT_ADDED);
		Intent returnIntent = new Intent();
		// Reports RESULT_OK with an empty intent ahead of closeDialog, since a result set after an
		// Activity finishes is not delivered to the caller.
		dialog.setResult(Activity.RESULT_OK, returnIntent);
		dialog.onCommentAdded();
		dialog.closeDialog();
	}

}
