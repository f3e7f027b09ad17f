/*
 * Handles the end of a comment deletion on the incident detail screen. Both outcomes first hide
 * the loading overlay. A failure shows the error text. A success shows a confirmation, refreshes
 * the activity's incident from the local database and redraws its comments.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Handles the outcome of IncidentDetailActivity.deleteComment.
 */
final class CommentDeleteListener implements com.octo.android.robospice.request.listener.RequestListener {
    final IncidentDetailActivity activity;

    CommentDeleteListener(IncidentDetailActivity activity) {
        this.activity = activity;
    }

    public final void onRequestFailure(SpiceException spiceException) {
        activity.hideLoading();
        try {
            // When the exception has no cause, getCause() returns null and this call throws, so
            // the catch shows the exception's own message instead.
            DialogHelper.showMessageDialog(activity, "", spiceException.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(activity, "", spiceException.getMessage(), null);
        }
    }

    /**
     * After the confirmation is shown, the incident is reread from the local cache, where the
     * request has removed the comment, and the comments are reloaded.
     */
    public final void onRequestSuccess(Object result) {
        activity.hideLoading();
        // The dialog is shown without waiting for it to close, so the reread below runs while it
        // is open.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringResources.comment_deleted_message).setTitle(StringResources.comment_deleted).setNeutralButton(StringResources.okay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();

        try {
            // Looked up by the id of the incident currently shown. A missing row returns null,
            // which leaves activity.incident as it was.
            IncidentExtended newIncident = TNCacheDataBaseHelper.getInstance().getIncidentDao().queryForId(activity.incident.getId());
            if (newIncident != null)
                activity.incident = newIncident;
        } catch (Exception e) {
            // A database error is only logged, and the comments below are still reloaded from the
            // incident already held.
            TNLog.info("Unable to get incident from database on delete");
        }
        // Both calls run whether the reread found a row, found none or failed.
        activity.loadLocalComments();
        activity.updateCommentList();
    }
}
