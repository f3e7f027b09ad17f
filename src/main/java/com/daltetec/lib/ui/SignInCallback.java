/*
 * Handles the sign-in request for SignInActivity. A true result returns RESULT_OK to the caller
 * and closes the screen. A false result or a failed request hides the loading view and shows a
 * message, leaving the screen open for another try.
 */
package com.daltetec.lib.ui;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class SignInCallback implements RequestListener {
    final SignInActivity activity;
    
    SignInCallback(SignInActivity activity) {
        this.activity = activity;
    }

    // The byte parameter only tells this constructor apart from the private one
    SignInCallback(SignInActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onRequestFailure(SpiceException exception) {
        activity.hideLoading();
        try {
            // Without a cause, getCause() is null and this call throws, so the catch shows the
            // exception's own message.
            DialogHelper.showMessageDialog(activity, "", exception.getCause().getMessage(), null);
        }
        catch (Exception e) {
            DialogHelper.showMessageDialog(activity, "", exception.getMessage(), null);
        }
    }
    
    @Override
    public final void onRequestSuccess(Object result) {
        Boolean isSuccess = (Boolean) result;
        if (isSuccess.booleanValue()) {
            // The result is set before finish() so the starting activity receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.hideLoading();
            DialogHelper.showMessageDialog(activity, "", activity.getString(StringResources.signinfailed), null);
        }
    }
}
