package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher, once the safety warning is agreed to, reaches MainActivity showing the map home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesMapHomeAfterSafetyWarning() throws Exception {
		AppHost host = AppHost.start();
		try {
			final Activity splash = host.launch().get();
			assertTrue("no safety warning", host.runUntil(() -> AppHost.showingDialog() != null, 20000));
			assertTrue("no agree button", host.clickDialogButton(StringResources.iagree));
			assertTrue("agreement not kept", UserSession.getInstance().isAgreedSafety());

			assertTrue("nothing started", host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertTrue("services not started", host.runningServices().containsAll(java.util.Arrays.asList(
					"com.daltetec.lib.services.BreadCrumbService", "com.daltetec.lib.services.MapContentsUpdateService")));

			final MainActivity main = (MainActivity) host.start(next).get();
			host.runUntil(() -> main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame) != null, 5000);
			Fragment home = main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
			assertTrue("home is " + home, home instanceof MapHomeFragment);
			assertTrue("map home not shown", home.isVisible() && home.getView().isShown());
		} finally {
			host.stop();
		}
	}
}
