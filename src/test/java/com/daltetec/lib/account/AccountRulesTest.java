/*
 * Drives the sign-in and sign-up screens against a backend started by AppHost by setting field
 * text and clicking buttons, then reads the latest alert dialog's message. Each test starts its
 * own host and stops it afterwards. The session test shows what is persisted: UserSession is reset
 * and reloaded from the preferences, which has the same effect as a process restart.
 */
package com.daltetec.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.mytraffic.entity.OAuthTokenEntity;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.ui.SignInActivity;
import com.daltetec.lib.ui.SignUpActivity;

import java.io.IOException;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules the account screens rest on: the server's message for a refused sign-in, the sign-up
 * form's checks, and the session kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/**
	 * A new host per test, so a user created in one test cannot be seen by another.
	 */
	private AppHost host;

	@Before
	public void startHost() throws Exception {
		host = AppHost.start();
	}

	@After
	public void stopHost() {
		host.stop();
	}

	@Test
	public void signInTellsAMissingPasswordAndShowsServersMessageForAWrongOne() throws Exception {
		// Creating the user through the backend first makes the wrong password reach the server,
		// which answers with its own refusal text.
		host.rest("POST", "/users/signup", "{\"email\":\"eve@example.com\",\"password\":\"secret\",\"nickname\":\"Eve\"}");
		Activity screen = host.start(new Intent(host.app, SignInActivity.class)).get();
		type(screen, ViewIds.emaillogin, "eve@example.com");
		// With an email but an empty password, the screen refuses locally with passinvalid before
		// anything is sent.
		assertEquals(host.app.getString(StringResources.passinvalid), tap(screen, ViewIds.buttonLogin));
		type(screen, ViewIds.password, "wrong");
		// Clicked directly instead of through tap, because the answer comes back from the backend
		// later; runUntil then polls for up to 20000 ms.
		screen.findViewById(ViewIds.buttonLogin).performClick();

		assertTrue("no message", host.runUntil(() -> "Wrong email or password".equals(message()), 20000));
		assertFalse("screen closed", screen.isFinishing());
		assertFalse("signed in", UserSession.getInstance().isLoggedIn());
	}

	@Test
	public void signUpFormShowsFirstFailedCheckAndSendsNothingUntilTermsAgreed() throws Exception {
		Activity screen = host.start(new Intent(host.app, SignUpActivity.class)).get();

		// Only the first failing check shows, so each step clears one check in order: nickname,
		// email ("fay@" fails), matching confirmation, length ("abc" fails, "abcd" passes), and
		// finally the terms.
		assertEquals(host.app.getString(StringResources.nicknamenotempty), tap(screen, ViewIds.signupB));
		type(screen, ViewIds.signupnickname, "Fay");
		type(screen, ViewIds.signupemail, "fay@");
		assertEquals(host.app.getString(StringResources.emailinvalid), tap(screen, ViewIds.signupB));
		type(screen, ViewIds.signupemail, "fay@example.com");
		type(screen, ViewIds.signuppassword, "abc");
		type(screen, ViewIds.signuppasswordconf, "abd");
		assertEquals(host.app.getString(StringResources.notmatching), tap(screen, ViewIds.signupB));
		type(screen, ViewIds.signuppasswordconf, "abc");
		assertEquals(host.app.getString(StringResources.passlength), tap(screen, ViewIds.signupB));
		type(screen, ViewIds.signuppassword, "abcd");
		type(screen, ViewIds.signuppasswordconf, "abcd");
		assertEquals(host.app.getString(StringResources.youmustagree), tap(screen, ViewIds.signupB));

		// Lets queued work run for 500 ms so that a request, had one been sent, would reach the
		// backend before it is asked.
		host.runUntil(() -> false, 500);
		assertFalse("screen closed", screen.isFinishing());
		try {
			// A successful sign-in would mean the form had created the account despite the
			// unticked terms.
			host.rest("POST", "/users/signin", "{\"email\":\"fay@example.com\",\"password\":\"abcd\"}");
			fail("the backend has the user");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("Wrong email or password"));
		}
	}

	@Test
	public void sessionIsKeptAcrossRestartsUntilLogout() throws Exception {
		UserSession session = UserSession.getInstance();
		session.load(host.app);
		String deviceId = session.getBuuid();
		assertFalse("signed in with nothing stored", session.isLoggedIn());

		OAuthTokenEntity token = new OAuthTokenEntity();
		token.setToken("t-1");
		// The token expires an hour (3600000 ms) from now, so expiry plays no part in these
		// checks.
		token.setExpirationDate(new Date(System.currentTimeMillis() + 3600000));
		session.setAuthToken(token);
		// A token with no user attached is not enough to count as signed in.
		assertFalse("signed in without a user", session.isLoggedIn());

		User user = new User("gus@example.com", null);
		user.setBuuId("gus-id");
		token.setUser(user);
		session.setAuthToken(token);
		// Each restarted() call rebuilds the session from the preferences, so these checks read
		// what was stored, not what is held in memory.
		assertTrue(restarted().isLoggedIn());
		assertEquals("gus@example.com", restarted().getUser().getEmail());
		assertEquals("gus-id", restarted().getBuuid());

		restarted().logout();
		assertFalse("signed in after logout", restarted().isLoggedIn());
		// After logout the session holds a device id different from the one read at the start.
		assertNotEquals("device id kept after logout", deviceId, UserSession.getInstance().getBuuid());
	}

	/** The session as a new process loads it from the preferences. */
	private UserSession restarted() {
		// Without the reset, getInstance would hand back the in-memory session, and load would not
		// be checked against a fresh instance.
		UserSession.reset();
		UserSession.getInstance().load(host.app);
		return UserSession.getInstance();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the button; returns the message shown and taps its OK. */
	private String tap(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// A condition that is already true, with zero time, gives the host one turn, so the alert
		// raised by the click is showing before message() reads it.
		host.runUntil(() -> true, 0);
		String shown = message();
		// Tapping OK closes this alert, so the next tap reads its own dialog and not this one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.runUntil(() -> true, 0);
		return shown;
	}

	/** The message of the alert shown now, if any. */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert has been shown or the latest one is closed; String.valueOf
		// turns a null message into "null".
		return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
	}
}
