/*
 * Handles a sign-in request's result for WelcomeLoginSignUpActivity, always hiding its loading
 * view first. A true result closes the activity with RESULT_OK, while a false result or a failed
 * request shows a message dialog and leaves the activity open.
 */
package com.daltetec.lib.ui;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.R;

final class WelcomeSignInCallback implements RequestListener {
    final WelcomeLoginSignUpActivity activity;

    WelcomeSignInCallback(final WelcomeLoginSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRequestFailure(final SpiceException arg0) {
        activity.hideLoading();

        // Uses the cause's message; if there is no cause, getMessage throws and the exception's
        // own message is shown instead.
        try {
            com.daltetec.lib.ui.dialogs.DialogHelper.showMessageDialog(activity,
                    "", arg0.getCause().getMessage(), null);
        } catch (final Exception ex) {
            com.daltetec.lib.ui.dialogs.DialogHelper.showMessageDialog(activity,
                    "", arg0.getMessage(), null);
        }
    }

    @Override
    public final void onRequestSuccess(final Object arg0) {
        // The result must be a non-null Boolean, since it is unboxed here.
        if ((Boolean) arg0) {
            activity.hideLoading();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.hideLoading();
            com.daltetec.lib.ui.dialogs.DialogHelper.showMessageDialog(activity,
                    "", activity.getString(R.string.signinfailed), null);
        }
    }
}
