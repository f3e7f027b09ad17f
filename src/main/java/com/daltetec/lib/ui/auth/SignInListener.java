package com.daltetec.lib.ui.auth;

/**
 * Host activity told by SignInOrSignUpFragment that the user has signed in.
 */
public interface SignInListener {
    public void onAuthenticated();
}
