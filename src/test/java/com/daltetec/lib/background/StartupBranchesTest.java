/*
 * Drives the app's start through the Robolectric AppHost and checks which screen or dialog each
 * start path leads to. Each test gets a fresh host from startBackend and stops it in stop. Most
 * tests set values in the host backend's config, launch the splash and accept the safety warning
 * through launchAndAgree, then poll with runUntil until a dialog shows or another activity is
 * started. shownDialog must come after launchAndAgree, because the warning is the first dialog the
 * splash shows. The partner test also changes the shared Environment singleton and loads it again
 * in a finally block.
 */
package com.daltetec.lib.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.ui.HearAboutUsActivity;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.WelcomeLoginSignUpActivity;
import com.daltetec.lib.ui.dialogs.ShutdownDialog;
import com.daltetec.lib.ui.dialogs.UpgradeDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the start does when the downloaded config file asks for an upgrade or says the app has
 * moved: the upgrade page, which only a not-forced upgrade lets the user pass, or the shutdown
 * page instead of the map; and what the first launch shows beside the map.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupBranchesTest {

	/**
	 * Created in startBackend and stopped in stop, so config values a test sets on its backend
	 * stay with that test's host.
	 */
	private AppHost host;

	@Before
	public void startBackend() throws Exception {
		host = AppHost.start();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void forcedUpgradeCanOnlyBeTakenToTheStore() throws Exception {
		// With the forced flag, the upgrade dialog hides its dismiss button, so the store button
		// is the only way out.
		host.backend.setConfigValue("upgrade_version_code", 2);
		host.backend.setConfigValue("upgrade_forced", true);
		FragmentActivity splash = launchAndAgree();

		View upgrade = shownDialog(splash, "upgrade_dialog", UpgradeDialog.class);
		assertEquals(View.GONE, upgrade.findViewById(ViewIds.buttonDismiss).getVisibility());
		// peekNextStartedActivity leaves the queue as it is, so the store intent can still be
		// taken after the click.
		assertNull("went on past a forced upgrade", shadowOf(splash).peekNextStartedActivity());

		upgrade.findViewById(ViewIds.buttonUpgrade).performClick();
		// getNextStartedActivity removes the intent it returns, unlike the peek above.
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + host.app.getPackageName(), store.getDataString());
		assertTrue("splash stays", splash.isFinishing());
	}

	@Test
	public void upgradeNotNowGoesOnToTheMapAndIsNotAskedAgainSoon() throws Exception {
		// Without upgrade_forced, the dialog keeps its dismiss button and lets the start go on.
		host.backend.setConfigValue("upgrade_version_code", 2);
		FragmentActivity splash = launchAndAgree();

		View upgrade = shownDialog(splash, "upgrade_dialog", UpgradeDialog.class);
		upgrade.findViewById(ViewIds.buttonDismiss).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// the next start within upgrade_show_after_dismiss does not ask again
		final Activity again = host.launch().get();
		// The second launch skips launchAndAgree because the agreement from the first start
		// carries over; the lambda can read again because it is final.
		assertTrue("stuck at the second start", host.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 30000));
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void movedAppShowsTheShutdownPage() throws Exception {
		host.backend.setConfigValue("is_moved", true);
		FragmentActivity splash = launchAndAgree();

		View shutdown = shownDialog(splash, "shutdown_dialog", ShutdownDialog.class);
		WebView page = (WebView) shutdown.findViewById(ViewIds.webViewMain);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(host.backend.getBaseUrl() + "/pages/shutdown?"));
		assertNull("went on past the shutdown page", shadowOf(splash).peekNextStartedActivity());
	}

	@Test
	public void safetyWarningComesBackUntilAgreedAndNotAfter() throws Exception {
		ActivityController<Activity> first = host.launch();
		// Polls for up to 20000 ms until any dialog shows, which on a fresh install is the safety
		// warning.
		assertTrue("no safety warning", host.runUntil(() -> AppHost.showingDialog() != null, 20000));
		first.get().onBackPressed();
		// Back does not close the warning, so it still shows after onBackPressed.
		assertTrue("warning gone without agreement", AppHost.showingDialog() != null);
		// left without agreeing
		first.pause().stop().destroy();
		// Leaving the activity through the whole lifecycle without agreeing must not have started
		// anything.
		assertNull("went on without agreement", shadowOf(first.get()).peekNextStartedActivity());

		FragmentActivity splash = launchAndAgree();
		assertTrue(host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
		// Takes the splash's started intent, leaving only the second launch's behaviour to check.
		shadowOf(splash).getNextStartedActivity();
		final Activity again = host.launch().get();
		assertTrue("stuck at the next start", host.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 30000));
		// Once agreed, the next start reaches another screen with no dialog at all.
		assertNull("warning shown after agreement", AppHost.showingDialog());
	}

	@Test
	public void firstLaunchShowsWelcomeAndQuestionAndALaterLaunchNeither() throws Exception {
		// Keeps the controller so the test can later finish and destroy the main screen like a
		// user leaving.
		ActivityController<Activity> main = host.startMainScreen();
		Intent welcome = host.nextStarted(WelcomeLoginSignUpActivity.class);
		assertNotNull("no welcome screen", welcome);
		Intent question = host.nextStarted(HearAboutUsActivity.class);
		assertNotNull("no question", question);

		// the user skips the welcome screen and answers "Radio"
		Activity welcomeScreen = host.start(welcome).get();
		welcomeScreen.findViewById(ViewIds.buttonLeft).performClick();
		assertTrue("welcome screen stays", welcomeScreen.isFinishing());
		Activity questionScreen = host.start(question).get();
		ListView options = (ListView) questionScreen.findViewById(ViewIds.listViewOptions);
		// Row 1 is clicked next, so the list must have laid out at least two rows.
		assertTrue("no options", host.runUntil(() -> options.getChildCount() > 1, 5000));
		options.getChildAt(1).findViewById(ViewIds.imageButtonCheck).performClick();
		assertTrue("question stays", questionScreen.isFinishing());
		// Row 1 of the options is stored as "radio" in the shared UserSession.
		assertEquals("radio", UserSession.getInstance().getHearAboutUs());

		// left, and launched again
		main.get().finish();
		main.pause().stop().destroy();
		final Activity again = host.launch().get();
		assertTrue("stuck at the next start", host.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 30000));
		// Starts the screen the second launch moved to, so any screens it opens land in the app's
		// queue.
		host.start(shadowOf(again).getNextStartedActivity());
		List<String> started = new ArrayList<String>();
		// Drains every intent started app-wide; the loop ends when getNextStartedActivity returns
		// null.
		for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
			started.add(next.getComponent().getClassName());
		}
		assertFalse("welcome shown again", started.contains(WelcomeLoginSignUpActivity.class.getName()));
		assertFalse("question asked again", started.contains(HearAboutUsActivity.class.getName()));
	}

	@Test
	public void partnerSplashKeepsTheScreenLiveWhileTheSponsorShows() throws Exception {
		// a partner build, its sponsor shown for 5 s
		host.backend.setConfigValue("sponsor_display_time", 5);
		AppConfig.getInstance().init(host.app);
		Environment.getInstance().load(host.app);
		// Forces the partner branch through reflection on the loaded singleton.
		ReflectionHelpers.setField(Environment.getInstance(), "isPartner", true);
		try {
			final FragmentActivity splash = launchAndAgree();
			// each of runUntil's looper steps ends well inside the wait
			final long[] lastStep = { System.currentTimeMillis() };
			assertTrue("stuck at the splash", host.runUntil(() -> {
				long now = System.currentTimeMillis();
				assertTrue("screen frozen while the sponsor shows", now - lastStep[0] < 2500);
				lastStep[0] = now;
				return shadowOf(splash).peekNextStartedActivity() != null;
			}, 30000));
			assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Loads the shared Environment again so the next test gets the values load sets, not
			// the reflected flag.
			Environment.getInstance().load(host.app);
		}
	}

	private FragmentActivity launchAndAgree() throws Exception {
		Activity splash = host.launch().get();
		assertTrue("no safety warning", host.runUntil(() -> AppHost.showingDialog() != null, 20000));
		// clickDialogButton reports whether a button with the agree text was found and clicked.
		assertTrue("no agree button", host.clickDialogButton(StringResources.iagree));
		return (FragmentActivity) splash;
	}

	/** The view of the dialog fragment the splash shows under the tag, once it shows. */
	private View shownDialog(final FragmentActivity splash, final String tag, Class<? extends DialogFragment> type) {
		// The fragment can be found by its tag before its Dialog exists or shows, so all three
		// conditions are checked.
		assertTrue(tag + " not shown", host.runUntil(() -> {
			DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(tag);
			return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
		}, 30000));
		DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(type.isInstance(dialog));
		assertNotNull(dialog.getView());
		// A splash that is not finishing has not moved past the dialog.
		assertFalse(splash.isFinishing());
		return dialog.getView();
	}
}
