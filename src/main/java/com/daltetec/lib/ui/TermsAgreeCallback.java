/*
 * Yes-button callback of the terms dialog that starts the Facebook login through the sign-in
 * fragment's FacebookSessionManager.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.ui.dialogs.ConfirmCallback;

final class TermsAgreeCallback implements ConfirmCallback {

    final TermsClickListener owner;

    TermsAgreeCallback(final TermsClickListener termsClickListener) {
        owner = termsClickListener;
    }

    @Override
    public void onConfirm() {
        owner.owner.facebookHelper.login();
    }

}
