/*
 * Reports the outcome of flagging a comment on the incident detail screen. Both outcomes hide the
 * loading overlay first, then show a dialog with either the error text or the server's reply.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Handles the outcome of IncidentDetailActivity.flagComment.
 */
final class CommentFlagListener implements com.octo.android.robospice.request.listener.RequestListener {
    final IncidentDetailActivity activity;

    CommentFlagListener(IncidentDetailActivity activity) {
        this.activity = activity;
    }

    public final void onRequestFailure(SpiceException spiceException) {
        activity.hideLoading();
        try {
            // A failure without a cause throws on getCause(), so the catch falls back to the
            // exception's own message.
            DialogHelper.showMessageDialog(activity, "", spiceException.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(activity, "", spiceException.getMessage(), null);
        }
    }

    /**
     * The result is the server's message String; it is shown as the whole message, with no title.
     */
    public final void onRequestSuccess(Object result) {
        activity.hideLoading();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The cast throws ClassCastException if the result is not a String. The only button just
        // dismisses the dialog, and nothing is reloaded after flagging.
        builder.setMessage((String) result).setNeutralButton(StringResources.okay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
