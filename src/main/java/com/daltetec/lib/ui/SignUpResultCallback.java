/*
 * Receives the result of a sign-up request for SignUpActivity. A true result returns RESULT_OK and
 * finishes the activity. A false result or a request failure hides the loading indicator and
 * reports the problem in a message dialog.
 */
package com.daltetec.lib.ui;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class SignUpResultCallback implements RequestListener {

    final SignUpActivity activity;

    /**
     * This constructor is private, so the only way to build this callback from outside is the byte
     * overload, which delegates here.
     */
    private SignUpResultCallback(SignUpActivity activity) {
        this.activity = activity;
    }

    SignUpResultCallback(SignUpActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    public final void onRequestFailure(SpiceException spiceException) {
        activity.hideLoading();
        try {
            // A SpiceException without a cause makes getCause().getMessage() throw, and the catch
            // then shows the outer exception's message.
            DialogHelper.showMessageDialog(activity, "", spiceException.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(activity, "", spiceException.getMessage(), null);
        }
    }

    @Override
    public final void onRequestSuccess(Object result) {
        Boolean withSuccess = (Boolean) result;
        if(withSuccess) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.hideLoading();
            DialogHelper.showMessageDialog(activity, "", activity.getString(StringResources.signupfailed), null);
        }
    }
}
