/*
 * Opens the detail screen for incident 99, which the backend refuses. The test checks that the
 * dialog then shows the server's message and that the backend counted exactly three GET requests
 * for that incident.
 */
package com.daltetec.lib.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.ui.IncidentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * How often a failed request is tried before the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryPolicyTest {

	@Test
	public void refusedIncidentIsAskedForThreeTimesThenTheServersMessageShows() throws Exception {
		AppHost host = AppHost.start();
		try {
			host.startMain();
			// as a notification of an incident that has since gone opens it
			host.start(new Intent(host.app, IncidentDetailActivity.class).putExtra(IncidentDetailActivity.EXTRA_INCIDENT_ID, 99));

			// Waits up to 20000 ms, since the message only shows after the retries have run.
			assertTrue("no message", host.runUntil(() -> shownMessage() != null, 20000));
			assertEquals("This incident no longer exists", shownMessage());
			assertEquals(3, host.backend.getRequestCount("GET /incidents/99"));
		} finally {
			host.stop();
		}
	}

	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when there is no dialog or it is not showing; otherwise the message is turned into
		// a String for comparison.
		return dialog != null && dialog.isShowing() ? String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()) : null;
	}
}
