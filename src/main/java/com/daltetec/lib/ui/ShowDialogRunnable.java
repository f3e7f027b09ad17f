/*
 * UI-thread task that shows the sign-in fragment's loading indicator only if its activity exists
 * and is not finishing. Any failure is just logged.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.incident.TNLog;

final class ShowDialogRunnable implements Runnable {

    final SignInOrSignUpFragment owner;

    ShowDialogRunnable(SignInOrSignUpFragment dialogFragment) {
        owner = dialogFragment;
    }

    @Override
    public void run() {
        try {
            if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                owner.showLoading();
            }
        } catch (Exception e) {
            TNLog.info("Unable to show dialog");
        }
    }
}
