package com.daltetec.lib.ui;

import com.c.a.a.d.a.e;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class FacebookRequestCallback implements com.c.a.a.f.a.c_2 {

    final SignInOrSignUpFragment owner;

    FacebookRequestCallback(final SignInOrSignUpFragment signInOrSignUpFragment) {
        owner = signInOrSignUpFragment;
    }

    @Override
    public void a(final e spiceException) {
        owner.hideLoading();
        try {
            DialogHelper.showMessageDialog(owner.getActivity(), "", spiceException.getCause()
                    .getMessage(),
                    null);
        } catch (Exception ex) {
            DialogHelper.showMessageDialog(owner.getActivity(), "", spiceException.getMessage(),
                    null);
        }
    }

    @Override
    public void a(final Object result) {
        owner.notifyHostActivity();
    }
}
