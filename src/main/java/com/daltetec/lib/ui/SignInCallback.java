package com.daltetec.lib.ui;

import android.app.Activity;

import com.c.a.a.d.a.e;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class SignInCallback implements com.c.a.a.f.a.c_2 {
    final SignInActivity activity;
    
    private SignInCallback(SignInActivity activity) {
        this.activity = activity;
    }

    // The byte parameter only tells this constructor apart from the private one
    SignInCallback(SignInActivity activity, byte unused) {
        this(activity);
    }

    /**
     * On every failure, the progress dialog is hidden before the message.
     */
    @Override
    public final void a(e exception) {
        activity.hideProgressDialog();
        try {
            DialogHelper.showMessageDialog(activity, "", exception.getCause().getMessage(), null);
        }
        catch (Exception e) {
            DialogHelper.showMessageDialog(activity, "", exception.getMessage(), null);
        }
    }
    
    @Override
    public final void a(Object result) {
        // A null result throws on unboxing. On success RESULT_OK is set before finishing, so the
        // caller receives it; on failure the screen stays open.
        Boolean isSuccess = (Boolean) result;
        if (isSuccess.booleanValue()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.hideProgressDialog();
            DialogHelper.showMessageDialog(activity, "", activity.getString(StringResources.signinfailed), null);
        }
    }
}
