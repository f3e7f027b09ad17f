/*
 * Listener for the save request sent after a Facebook sign-in. On success it tells the sign-in
 * fragment's host that the user is authenticated. On failure it hides the spinner and shows the
 * error text in a message dialog.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class FacebookRequestCallback implements RequestListener {

    final SignInOrSignUpFragment owner;

    FacebookRequestCallback(final SignInOrSignUpFragment signInOrSignUpFragment) {
        owner = signInOrSignUpFragment;
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        owner.hideLoading();
        try {
            // Shows the underlying cause's message when there is one. With no cause, getCause() is
            // null, so the catch shows the exception's own message.
            DialogHelper.showMessageDialog(owner.getActivity(), "", spiceException.getCause()
                    .getMessage(),
                    null);
        } catch (Exception ex) {
            DialogHelper.showMessageDialog(owner.getActivity(), "", spiceException.getMessage(),
                    null);
        }
    }

    @Override
    public void onRequestSuccess(final Object result) {
        owner.notifyHostActivity();
    }
}
