/*
 * Each test starts with a signed-up user whose phone is registered for push. startSignedIn signs
 * the user up, starts the main screen and waits up to 10 s for the backend to record a
 * registration. One test compares the registration id UserSession keeps with the backend's map of
 * registration id to user id. The other has the backend build a delay message and delivers it as a
 * GCM broadcast, then follows the notification's tap to the trip report.
 */
package com.daltetec.lib.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.TripReportActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push messages: the start registers the phone with the backend for the signed-in user, and a
 * message the backend sends for that user becomes a notification that opens the trip.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private AppHost host;
	/**
	 * The "id" field of the backend's sign-up answer, used to match registrations and address
	 * messages.
	 */
	private int userId;

	@Before
	public void startSignedIn() throws Exception {
		host = AppHost.start();
		userId = host.signUp("{\"email\":\"pat@example.com\",\"password\":\"secret\",\"nickname\":\"Pat\"}").get("id").asInt();
		host.startMain();
		// The result is ignored here; the first test asserts the registration itself.
		host.runUntil(() -> !host.backend.getPushRegistrations().isEmpty(), 10000);
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void startRegistersThePhoneForTheSignedInUser() {
		String registrationId = UserSession.getInstance().getGcmRegistrationId();
		assertTrue("no registration id kept", !registrationId.isEmpty());
		// A singleton map means the backend holds exactly one registration, and it is for this
		// user.
		assertEquals(Collections.singletonMap(registrationId, userId), host.backend.getPushRegistrations());
	}

	@Test
	public void delayMessageBecomesNotificationThatOpensTheTrip() throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("rid", "7");
		fields.put("n_type", "delay");
		fields.put("title", "Home to work");
		fields.put("message", "12 min delay on your trip");
		// The backend returns the payloads it would send for the user; exactly one is expected for
		// this single message.
		List<Map<String, String>> messages = host.backend.pushMessages(userId, fields);
		assertEquals(1, messages.size());

		// delivered as GCM does: a c2dm RECEIVE broadcast to the app's receiver
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(host.app.getPackageName());
		for (Map.Entry<String, String> field : messages.get(0).entrySet()) {
			push.putExtra(field.getKey(), field.getValue());
		}
		host.app.sendBroadcast(push);
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue("no notification", host.runUntil(() -> notifications.size() > 0, 10000));

		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Home to work", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("12 min delay on your trip", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the tap opens MainActivity, which goes on to the trip's report
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
		// Drains the intents started before the tap, so only those the tap starts are collected
		// below.
		while (shadowOf(host.app).getNextStartedActivity() != null) {
			// screens started before the tap
		}
		host.start(tapped);
		List<String> started = new ArrayList<String>();
		for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
			started.add(next.getComponent().getClassName());
		}
		assertTrue("opened " + started, started.contains(TripReportActivity.class.getName()));
		// The count must be 7, the value sent as "rid" above.
		assertEquals(Integer.valueOf(7), ReportHelper.getInstance().getCount());
	}
}
