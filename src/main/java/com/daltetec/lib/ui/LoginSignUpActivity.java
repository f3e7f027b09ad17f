/*
 * Fills the screen with a sign-in-or-sign-up fragment, forwards activity results to it so a
 * Facebook sign-in can complete, and when authentication finishes returns RESULT_OK to the caller
 * and closes.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.os.Bundle;

import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.ui.auth.FacebookResultHandler;
import com.daltetec.lib.ui.auth.SignInListener;
import com.daltetec.lib.ui.flyout.HeaderActivity;

/**
 * Activity for handling sign in or sign up.
 */
public class LoginSignUpActivity extends HeaderActivity implements SignInListener {

	SignInOrSignUpFragment fragment;
	
	@Override
	public final void onAuthenticated() {
		// When the user is finished signing in, return a result code to parent.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (fragment != null) {
			// The result is forwarded only when the fragment implements FacebookResultHandler.
			if (fragment instanceof FacebookResultHandler) {
				fragment.handleFacebookResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartupManager.getInstance().initialize(this, true);
		fragment = new SignInOrSignUpFragment();
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replacing the root content view makes the fragment the whole screen.
		transaction.replace(android.R.id.content, fragment);
		transaction.commit();
	}

}
