/*
 * Handles the answer to an alert delete request from NotificationDetailsActivity. A true result
 * removes the UserWithDevice entry stored under the TripAlertsRequest cache key and closes the
 * screen. A false result or a failed request leaves the screen open, hides the progress, enables
 * its right button again and shows a message.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.requests.TripAlertsRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class DeleteAlertCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final NotificationDetailsActivity activity;
    
    DeleteAlertCallback(NotificationDetailsActivity activity) {
        this.activity = activity;
    }

    // The byte parameter only tells this constructor apart from the private one
    DeleteAlertCallback(NotificationDetailsActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onRequestFailure(SpiceException exception) {
        // On every failure, progress is hidden and Save enabled again before the dialog.
        activity.hideLoading();
        activity.enableRightButton();
        try {
            // Without a cause, getCause() is null and this call throws, so the catch falls back to
            // the exception's own message.
            DialogHelper.showMessageDialog(activity, "", exception.getCause().getMessage(), null);
        }
        catch (Exception e) {
            DialogHelper.showMessageDialog(activity, "", exception.getMessage(), null);
        }
    }
    
    @Override
    public final void onRequestSuccess(Object result) {
        Boolean flag = (Boolean) result;
        if (flag.booleanValue()) {
            // The cache entry is removed before finish(), so it is already gone when the screen
            // closes.
            activity.spiceManager.removeDataFromCache(UserWithDevice.class, TripAlertsRequest.getCacheKey());
            activity.finish();
        } else {
            activity.hideLoading();
            activity.enableRightButton();
            DialogHelper.showMessageDialog(activity, "", activity.getString(StringResources.generic_error_message), null);
        }
    }
}
