/*
 * Click handler for the sign-in button that logs an anonymous tap event and opens SignInActivity.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

final class SignInClickListener implements View.OnClickListener {

    final SignInOrSignUpFragment owner;

    SignInClickListener(final SignInOrSignUpFragment signInFragment) {
        owner = signInFragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsTracker.trackAnonymousEvent(AnalyticsEvents.signInTapEvent);
        // Started from the fragment with request code 1, so the result returns to
        // SignInOrSignUpFragment.onActivityResult. That method accepts code 1 along with sign-up's
        // code 2.
        final Intent intent = new Intent(owner.getActivity(), SignInActivity.class);
        // Activity for signin will then return results, and handle from there
        owner.startActivityForResult(intent, 1);
    }

}
