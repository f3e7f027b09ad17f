/*
 * Click handler for the new-account button that logs an anonymous tap event and opens
 * SignUpActivity.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

final class SignUpClickListener implements View.OnClickListener {

    final SignInOrSignUpFragment owner;

    SignUpClickListener(final SignInOrSignUpFragment signInFragment) {
        owner = signInFragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsTracker.trackAnonymousEvent(AnalyticsEvents.newAccountTapEvent);
        // Request code 2 marks the sign-up flow. SignInOrSignUpFragment.onActivityResult treats
        // RESULT_OK under this code the same as sign-in's code 1, either finishing a
        // LoginSignUpActivity host or notifying the host.
        final Intent intent = new Intent(owner.getActivity(), SignUpActivity.class);
        // Activity for signup will then return results, and handle from there
        owner.startActivityForResult(intent, 2);
    }

}
