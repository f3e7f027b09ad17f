/*
 * Drives the account screens of MainActivity under Robolectric against the backend that AppHost
 * runs, then checks both UserSession and what that backend holds. Each test gets a fresh host from
 * startApp and has it stopped by stopApp. Each test opens the drawer's account row and clicks
 * through the screens. A screen started by a click is taken off the shadow's started-activity
 * queue and created with host.start. When it finishes, returnResult passes its result back to the
 * caller by hand before the caller's state is checked. The private helpers at the end each stand
 * for one step of the user.
 */
package com.daltetec.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.MapHomeFragment;
import com.daltetec.lib.ui.MyAccountFragment;
import com.daltetec.lib.ui.SignInActivity;
import com.daltetec.lib.ui.SignInOrSignUpFragment;
import com.daltetec.lib.ui.SignUpActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account jobs, driven from the launcher: sign up, sign in, sign out and Facebook sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The drawer's account row: "Log In" signed out, "My Account" signed in. */
	private static final int ACCOUNT_ROW = 7;

	/**
	 * Set by startApp before each test and stopped by stopApp after it, so each test works on its
	 * own host.
	 */
	private AppHost host;

	@Before
	public void startApp() throws Exception {
		host = AppHost.start();
	}

	@After
	public void stopApp() {
		// The active Facebook session is static, and the Facebook test sets one, so it is cleared
		// here before it can reach the next test.
		Session.setActiveSession(null);
		host.stop();
	}

	@Test
	public void signUpFromDrawerSignsInAndBackendHoldsUser() throws Exception {
		MainActivity main = host.startMain();
		host.openDrawerRow(main, ACCOUNT_ROW);
		Fragment shown = content(main);
		// The host starts signed out, so the account row must show the sign-in-or-sign-up choice
		// rather than the account page.
		assertTrue("account row shows " + shown, shown instanceof SignInOrSignUpFragment);

		shown.getView().findViewById(ViewIds.buttonNewAccount).performClick();
		// The click only queues the start intent on main's shadow; the sign-up screen itself is
		// created below by host.start from that intent.
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals(SignUpActivity.class.getName(), request.getComponent().getClassName());
		Activity screen = host.start(request).get();
		// its terms and privacy links open the pages under their titles
		for (int title : new int[] { StringResources.terms_of_service, StringResources.privacy_policy }) {
			// openLink clicks the span whose text equals the title, so each loop turn checks that
			// one link lands on a page headed by the same title.
			Activity page = openLink((TextView) screen.findViewById(ViewIds.tvTermsCheck), screen.getString(title));
			assertEquals(screen.getString(title), ((TextView) page.findViewById(ViewIds.title)).getText().toString());
		}
		type(screen, ViewIds.signupnickname, "Ann");
		type(screen, ViewIds.signupemail, "ann@example.com");
		type(screen, ViewIds.signuppassword, "secret");
		type(screen, ViewIds.signuppasswordconf, "secret");
		// The terms box is ticked before the submit button, as the form is filled in by a user.
		screen.findViewById(ViewIds.checkterm).performClick();
		screen.findViewById(ViewIds.signupB).performClick();
		// runUntil returns false if the screen has not finished within 20000 ms, so a stuck
		// sign-up fails the test instead of hanging it.
		assertTrue("sign-up screen not closed", host.runUntil(screen::isFinishing, 20000));
		// Main only learns of the new session once the finished screen's result reaches it, so
		// this must come before the session and home checks.
		returnResult(main, request, screen);

		assertTrue("not signed in", UserSession.getInstance().isLoggedIn());
		// The token kept in UserSession must be one the backend accepts; backendMe sends it as
		// oauth_token, and the answer must be the user typed in above.
		JsonNode me = backendMe(UserSession.getInstance().getAuthToken().getToken());
		assertEquals("ann@example.com", me.get("email").asText());
		assertEquals("Ann", me.get("nickname").asText());
		assertTrue("home not shown again", content(main) instanceof MapHomeFragment);
	}

	@Test
	public void signInWithEmailAndPasswordOfBackendUser() throws Exception {
		// The user is created directly on the backend, so only the app's sign-in path is exercised
		// here.
		host.rest("POST", "/users/signup", "{\"email\":\"bob@example.com\",\"password\":\"secret\",\"nickname\":\"Bob\"}");
		MainActivity main = host.startMain();
		host.openDrawerRow(main, ACCOUNT_ROW);
		content(main).getView().findViewById(ViewIds.buttonSignIn).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), request.getComponent().getClassName());
		Activity screen = host.start(request).get();
		// with the trailing space a keyboard's suggestion leaves
		type(screen, ViewIds.emaillogin, "bob@example.com ");
		type(screen, ViewIds.password, "secret");
		screen.findViewById(ViewIds.buttonLogin).performClick();
		assertTrue("sign-in screen not closed", host.runUntil(screen::isFinishing, 20000));
		returnResult(main, request, screen);

		assertTrue("not signed in", UserSession.getInstance().isLoggedIn());
		// The typed email ended in a space, and the session's email is expected without it.
		assertEquals("bob@example.com", UserSession.getInstance().getUser().getEmail());
		assertTrue("home not shown again", content(main) instanceof MapHomeFragment);
	}

	@Test
	public void forgotPasswordPageThatNeverFinishesLoadingIsGivenUpAfter20Seconds() throws Exception {
		MainActivity main = host.startMain();
		host.openDrawerRow(main, ACCOUNT_ROW);
		content(main).getView().findViewById(ViewIds.buttonSignIn).performClick();
		Activity signIn = host.start(shadowOf(main).getNextStartedActivity()).get();
		signIn.findViewById(ViewIds.forgotpassword).performClick();
		Activity reset = host.start(shadowOf(signIn).getNextStartedActivity()).get();
		WebView page = (WebView) reset.findViewById(ViewIds.webViewPassword);
		// The reset screen's WebView must have loaded the backend's forgot-password page at the
		// host's base URL.
		assertEquals(host.backend.getBaseUrl() + "/pages/forgot-password", shadowOf(page).getLastLoadedUrl());
		// the page starts and never finishes: its loading view shows until the 20 s are up
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		ViewGroup frame = (ViewGroup) reset.findViewById(android.R.id.content);
		// The last child of the content frame is taken as the loading view laid over the page, so
		// this depends on that view being added last.
		final View loading = frame.getChildAt(frame.getChildCount() - 1);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The limit of 25000 ms is above the 20 s the page is given, leaving room for the loading
		// view to be hidden after it runs out.
		assertTrue("still loading", host.runUntil(() -> loading.getVisibility() == View.GONE, 25000));
	}

	@Test
	public void signOutFromMyAccountEndsSessionOnDeviceAndBackend() throws Exception {
		// The user is signed up before main starts, so the app starts signed in and the account
		// row shows the account page with the nickname.
		host.signUp("{\"email\":\"cy@example.com\",\"password\":\"secret\",\"nickname\":\"Cy\"}");
		MainActivity main = host.startMain();

		host.openDrawerRow(main, ACCOUNT_ROW);
		Fragment account = content(main);
		assertTrue("account row shows " + account, account instanceof MyAccountFragment);
		assertEquals("Cy", ((TextView) account.getView().findViewById(ViewIds.textViewUserNickName)).getText().toString());
		account.getView().findViewById(ViewIds.buttonLogout).performClick();

		// Sign-out finishes asynchronously, so the session is polled for up to 20000 ms instead of
		// read once.
		assertTrue("still signed in", host.runUntil(() -> !UserSession.getInstance().isLoggedIn(), 20000));
		try {
			host.rest("GET", "/users/me", null);
			fail("the backend still takes the token");
		} catch (IOException e) {
			// The catch expects host.rest to report the refusal as an IOException whose message
			// ends with the server's text.
			assertTrue(e.getMessage(), e.getMessage().endsWith("Please sign in first"));
		}
		// After sign-out the drawer's content goes back to the sign-in-or-sign-up choice within
		// 5000 ms.
		assertTrue("sign-in screen not shown", host.runUntil(() -> content(main) instanceof SignInOrSignUpFragment, 5000));
	}

	@Test
	public void facebookButtonSignsInOnlyWithFacebookSession() throws Exception {
		MainActivity main = host.startMain();
		host.openDrawerRow(main, ACCOUNT_ROW);
		Fragment shown = content(main);

		// no Facebook session: the login fails and nothing is sent
		tapFacebookAndAgree(shown);
		// Gives the failed attempt up to 1000 ms to sign in by mistake; the result is ignored
		// because the next line expects no sign-in.
		host.runUntil(() -> UserSession.getInstance().isLoggedIn(), 1000);
		assertFalse("signed in without Facebook", UserSession.getInstance().isLoggedIn());

		// The session is built from a GraphUser with id 4711, which the backend must then hold as
		// the user's facebookId.
		Session.setActiveSession(new Session(main, facebookUser("4711", "dee@example.com", "Dee")));
		tapFacebookAndAgree(shown);
		assertTrue("not signed in", host.runUntil(() -> UserSession.getInstance().isLoggedIn(), 20000));
		JsonNode me = backendMe(UserSession.getInstance().getAuthToken().getToken());
		assertEquals("dee@example.com", me.get("email").asText());
		assertEquals(4711L, me.get("facebookId").asLong());
		assertTrue("home not shown again", host.runUntil(() -> content(main) instanceof MapHomeFragment, 5000));
	}

	// ---- steps of the user ----

	/** Taps the Facebook button and "Yes" on the terms it shows. */
	private void tapFacebookAndAgree(Fragment signInOrSignUp) {
		signInOrSignUp.getView().findViewById(ViewIds.buttonFacebook).performClick();
		// The latest dialog is taken as the terms the click just showed; it must exist and be
		// showing before its positive button is clicked.
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no terms shown", terms != null && terms.isShowing());
		terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Same settling step after the tap as in returnResult, before the caller checks the
		// session.
		host.runUntil(() -> true, 0);
	}

	/** Taps the link showing the text and opens the screen that takes the link it starts. */
	private Activity openLink(TextView view, String text) throws Exception {
		Spanned shown = (Spanned) view.getText();
		// Every URL span whose text equals the given text is clicked, but only the first intent
		// started after that is read below.
		for (URLSpan link : shown.getSpans(0, shown.length(), URLSpan.class)) {
			if (text.contentEquals(shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)))) {
				link.onClick(view);
			}
		}
		// The link starts from the application context, so its intent is read off the
		// application's shadow, not the screen's.
		Intent link = shadowOf(host.app).getNextStartedActivity();
		List<ResolveInfo> handlers = host.app.getPackageManager().queryIntentActivities(link, 0);
		// Exactly one activity of the app must take the link; its class is then set on the intent
		// so host.start can create it.
		assertEquals("link handlers", 1, handlers.size());
		return host.start(link.setClassName(host.app, handlers.get(0).activityInfo.name)).get();
	}

	/**
	 * getProperty answers only "email" and "location", with null for other names; the location is
	 * a JSON object holding a name.
	 */
	private static GraphUser facebookUser(final String id, final String email, final String firstName) throws Exception {
		final JSONObject location = new JSONObject().put("name", "Toronto, ON");
		return new GraphUser() {
			public String getId() {
				return id;
			}

			public String getFirstName() {
				return firstName;
			}

			public String getLastName() {
				return "Example";
			}

			public String getBirthday() {
				return "04/05/1980";
			}

			public Object getProperty(String name) {
				return "email".equals(name) ? email : "location".equals(name) ? location : null;
			}
		};
	}

	private static Fragment content(MainActivity main) {
		// The fragment in content_frame is what the tests take as the screen shown for the drawer
		// row.
		return main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
	}

	/**
	 * setText replaces the field's text at once, with no key events or keyboard in between.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The started activity finished: its result goes back to the one that started it. */
	private void returnResult(Activity caller, Intent request, Activity finished) {
		// Hands the finished screen's result code and data to the caller, against the request that
		// started it.
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// runUntil with a condition that already holds and a zero limit is the settling step used
		// after each click or result, before the next state is read.
		host.runUntil(() -> true, 0);
	}

	/** What the backend answers for GET /users/me with the token. */
	private JsonNode backendMe(String token) throws Exception {
		// The token is URL-encoded because it goes into the query string.
		return host.rest("GET", "/users/me?oauth_token=" + URLEncoder.encode(token, "UTF-8"), null);
	}
}
