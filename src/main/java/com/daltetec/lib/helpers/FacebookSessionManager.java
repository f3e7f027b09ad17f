package com.daltetec.lib.helpers;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

/**
 * Signs the user in with Facebook and hands the signed-in user's profile to listener. The
 * listener is told only when there is a user; a failed or cancelled login tells it nothing.
 */
public final class FacebookSessionManager {

	// The listeners read the email, birthday and location of the profile.
	private static final List<String> READ_PERMISSIONS = Arrays.asList("email", "user_birthday", "user_location");

	public FacebookUserListener listener;

	private final Activity activity;

	private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, final SessionState state, final Exception exception) {
			if (session.isOpened()) {
				loadUser(session);
			}
		}
	};

	public FacebookSessionManager(final Activity activity) {
		this.activity = activity;
	}

	/**
	 * Loads the user of the open session, or opens a session first (with the Facebook login when
	 * needed).
	 */
	public final void login() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			loadUser(session);
			return;
		}
		if (session == null || session.getState().isClosed()) {
			session = new Session(activity);
			Session.setActiveSession(session);
		}
		session.openForRead(new Session.OpenRequest(activity).setPermissions(READ_PERMISSIONS).setCallback(statusCallback));
	}

	/**
	 * Loads the user of an already open session, without showing any login; with no open session
	 * nothing happens.
	 */
	public final void loginSilently() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			loadUser(session);
		}
	}

	/**
	 * Hands an activity result to the active session, which finishes a login the Facebook login
	 * activity returned from.
	 */
	public static void handleActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	private void loadUser(final Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(final GraphUser user, final Response response) {
				if (user != null && listener != null) {
					listener.onFacebookUser(user);
				}
			}
		}).executeAsync();
	}
}
