/*
 * Drives the trip-alert screens end to end through an AppHost, usually with a signed-up user and a
 * saved trip. Tests open the Notifications drawer row and tap a trip to start
 * NotificationDetailsActivity. They fill in days, times, delay and channels through the dialogs
 * shown, then save and read the stored alert back over the backend's REST API. Setup fixes the
 * default zone to GMT-05:00 so the GMT times the server keeps come out predictable; teardown stops
 * the host and then restores the zone. Helpers run the looper briefly after each tap, so a dialog
 * has opened or closed before the next step.
 */
package com.daltetec.lib.tripreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.LoginSignUpActivity;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.NotificationDetailsActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Alerts on saved trips: the Notifications list, and setting up or changing a trip's alert.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	/**
	 * Sign-up body for a metric user, used by every test that signs in.
	 */
	private static final String USER = "{\"email\":\"ann@example.com\",\"password\":\"secret\",\"nickname\":\"Ann\",\"unit\":\"metric\"}";

	private AppHost host;
	/**
	 * The zone in force before the test, restored in tearDown so later test classes do not run in
	 * a shifted zone.
	 */
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		// a phone five hours behind GMT, all year
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
		host = AppHost.start();
		// Setting LAUNCH_LOG routes Robolectric's log to standard output for debugging; it does
		// not change any result.
		if (System.getenv("LAUNCH_LOG") != null) {
			ShadowLog.stream = System.out;
		}
	}

	@After
	public void tearDown() {
		host.stop();
		TimeZone.setDefault(zone);
	}

	@Test
	public void alertSetUpOnATripIsSavedAndLaterChanged() throws Exception {
		host.signUp(USER);
		final MainActivity main = host.startMain();
		// Row 6 of the drawer is the Notifications entry in each test here.
		host.openDrawerRow(main, 6);
		final ListView routes = (ListView) main.findViewById(ViewIds.listViewNotifications);
		// no trip yet: the empty text shows; a trip saved then is listed on a refresh once the
		// kept list has expired
		assertTrue("no empty text", host.runUntil(() -> main.findViewById(ViewIds.textViewNoTrips).getVisibility() == View.VISIBLE, 10000));
		saveTrip();
		// Writing -1 straight into the app's preferences is what makes the kept list count as
		// expired.
		host.app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("mytrips_cache_duration", "-1").commit();
		main.findViewById(ViewIds.imageButtonRefresh).performClick();
		assertTrue("no trips listed", host.runUntil(() -> routes.getChildCount() > 0, 10000));
		assertEquals("Commute", ((TextView) routes.getChildAt(0).findViewById(ViewIds.textViewTripName)).getText().toString());
		// Before any alert exists the row shows the plain email icon; the selected variant only
		// appears after an alert with email on is saved.
		assertEquals(DrawableIds.ic_email_notification, imageRes(routes.getChildAt(0), ViewIds.imageViewEmail));

		// Monday and Wednesday, 7 to 9 in the morning, by email when the delay exceeds 15 minutes
		NotificationDetailsActivity details = openAlert(routes);
		details.findViewById(ViewIds.relativeLayoutDaysCard).performClick();
		pickDays(0, 2);
		assertEquals("Mon, Wed", text(details, ViewIds.textViewAlertDays));
		details.findViewById(ViewIds.textViewStartTime).performClick();
		pickTime(7, 0);
		details.findViewById(ViewIds.textViewEndTime).performClick();
		pickTime(9, 0);
		((Spinner) details.findViewById(ViewIds.spinnerDelay)).setSelection(2);
		details.findViewById(ViewIds.switchEmail).performClick();
		details.findViewById(ViewIds.buttonRight).performClick();
		assertTrue("alert not saved", host.runUntil(details::isFinishing, 10000));
		// kept in GMT: 7 at five hours behind is 12
		JsonNode alert = host.rest("GET", "/users/me/alerts", null).get("routes").get(0).get("alert");
		// days is a bit mask with Monday as bit 0, so Monday 1 plus Wednesday 4 gives 5.
		assertEquals(5, alert.get("days").asInt());
		// Times are stored as minutes after midnight GMT: 7:00 at GMT-05:00 is 12:00, or 720, and
		// 9:00 becomes 14:00, or 840.
		assertEquals(12 * 60, alert.get("startTime").asInt());
		assertEquals(14 * 60, alert.get("endTime").asInt());
		assertEquals(15, alert.get("speedThreshold").asInt());
		assertTrue(alert.get("isEmail").asBoolean());
		// Kept so the later change can be shown to update this alert rather than add a second one.
		int alertId = alert.get("id").asInt();

		// the list shows the alert's email; opened again it shows what was set, and a change updates it
		main.findViewById(ViewIds.imageButtonRefresh).performClick();
		assertTrue("alert not listed", host.runUntil(() -> imageRes(routes.getChildAt(0), ViewIds.imageViewEmail) == DrawableIds.ic_email_notification_selected, 10000));
		details = openAlert(routes);
		assertEquals("Mon, Wed", text(details, ViewIds.textViewAlertDays));
		// Read back, the start is shown in the phone's zone again: 12:00 GMT appears as 07:00 AM
		// GMT-05:00.
		assertEquals("07:00 AM GMT-05:00", text(details, ViewIds.textViewStartTime));
		assertEquals("Exceeding 15 min", ((Spinner) details.findViewById(ViewIds.spinnerDelay)).getSelectedItem());
		((Spinner) details.findViewById(ViewIds.spinnerDelay)).setSelection(3);
		details.findViewById(ViewIds.buttonRight).performClick();
		assertTrue("alert not updated", host.runUntil(details::isFinishing, 10000));
		alert = host.rest("GET", "/users/me/alerts", null).get("routes").get(0).get("alert");
		// Same id and the new threshold, while the untouched start and days survive the update.
		assertEquals(alertId, alert.get("id").asInt());
		assertEquals(30, alert.get("speedThreshold").asInt());
		assertEquals(12 * 60, alert.get("startTime").asInt());
		assertEquals(5, alert.get("days").asInt());
	}

	@Test
	public void alertEastOfGmtIsKeptOnTheDaysOfItsGmtStart() throws Exception {
		// five hours ahead of GMT, 3 in the morning is 22 on the day before
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
		NotificationDetailsActivity details = openTripAlert();
		details.findViewById(ViewIds.relativeLayoutDaysCard).performClick();
		pickDays(0, 2);
		details.findViewById(ViewIds.textViewStartTime).performClick();
		pickTime(3, 0);
		details.findViewById(ViewIds.textViewEndTime).performClick();
		pickTime(5, 0);
		((Spinner) details.findViewById(ViewIds.spinnerDelay)).setSelection(2);
		details.findViewById(ViewIds.buttonRight).performClick();
		assertTrue("alert not saved", host.runUntil(details::isFinishing, 10000));
		JsonNode alert = host.rest("GET", "/users/me/alerts", null).get("routes").get(0).get("alert");
		// 3:00 at GMT+05:00 is 22:00 GMT, which is 22 * 60 = 1320 minutes.
		assertEquals(22 * 60, alert.get("startTime").asInt());
		// Each picked day moves back one with the start: Monday becomes Sunday (bit 6, 64) and
		// Wednesday becomes Tuesday (bit 1, 2), giving 66.
		assertEquals("Sunday and Tuesday", 64 + 2, alert.get("days").asInt());
	}

	@Test
	public void alertWithoutDaysOrWithEqualTimesIsTurnedBackWithTheReasons() throws Exception {
		NotificationDetailsActivity details = openTripAlert();

		// nothing set: every rule that fails is named at once
		details.findViewById(ViewIds.buttonRight).performClick();
		// The failed rules are joined in a fixed order, each followed by a blank line, so this
		// comparison checks both the order and the trailing separator.
		assertEquals(details.getString(StringResources.select_atleast_one_day) + "\n\n"
				+ details.getString(StringResources.select_an_incident_or_delay_alert) + "\n\n"
				+ details.getString(StringResources.select_from_and_to_time_that_are_not_same) + "\n\n", shownMessage());
		assertTrue(host.clickDialogButton(StringResources.okay));

		// a day and an incident alert, but from 8 to 8
		details.findViewById(ViewIds.relativeLayoutDaysCard).performClick();
		pickDays(4);
		details.findViewById(ViewIds.switchIncidents).performClick();
		details.findViewById(ViewIds.textViewStartTime).performClick();
		pickTime(8, 0);
		details.findViewById(ViewIds.textViewEndTime).performClick();
		pickTime(8, 0);
		details.findViewById(ViewIds.buttonRight).performClick();
		// With a day and an incident alert set, only the equal-times rule still fails, so the
		// message shrinks to that one entry.
		assertEquals(details.getString(StringResources.select_from_and_to_time_that_are_not_same) + "\n\n", shownMessage());
		assertTrue(host.clickDialogButton(StringResources.okay));

		assertFalse(details.isFinishing());
		// Jackson's path returns a missing node rather than null when the route has no alert, so
		// has("id") is false unless an alert was stored.
		assertFalse("an alert reached the server", host.rest("GET", "/users/me/alerts", null).get("routes").get(0).path("alert").has("id"));
	}

	@Test
	public void signedOutUserIsAskedToLogInForNotifications() throws Exception {
		MainActivity main = host.startMain();
		host.openDrawerRow(main, 6);
		// Nobody signed up in this test, so opening Notifications raises a log-in prompt instead
		// of the list.
		assertTrue("no log-in prompt", host.runUntil(() -> AppHost.showingDialog() != null, 5000));
		assertEquals(main.getString(StringResources.please_login_tile) + "\n\n" + main.getString(StringResources.please_login_setup_notification), shownMessage());
		assertTrue(host.clickDialogButton(StringResources.please_login_ok));
		assertNotNull("log-in not opened", host.nextStarted(LoginSignUpActivity.class));
	}

	// ---- helpers ----

	private void saveTrip() throws IOException {
		// The backend answers with a route between the two points; naming that route and posting
		// it to the user's trips saves it as the trip called Commute.
		ObjectNode route = (ObjectNode) host.rest("POST", "/routes", "{\"first\":{\"latitude\":43.6532,\"longitude\":-79.3832},\"second\":{\"latitude\":43.68,\"longitude\":-79.62}}");
		route.put("name", "Commute");
		host.rest("POST", "/users/me/trips", route.toString());
	}

	/** The message of the alert dialog shown now. */
	private static String shownMessage() {
		// Relies on the latest alert dialog being the one the last tap raised.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Signs up, saves a trip and opens its alert from the drawer's Notifications row. */
	private NotificationDetailsActivity openTripAlert() throws Exception {
		host.signUp(USER);
		saveTrip();
		MainActivity main = host.startMain();
		host.openDrawerRow(main, 6);
		ListView routes = (ListView) main.findViewById(ViewIds.listViewNotifications);
		assertTrue("no trips listed", host.runUntil(() -> routes.getChildCount() > 0, 10000));
		return openAlert(routes);
	}

	/** Taps the first trip of the Notifications list; returns its alert's screen. */
	private NotificationDetailsActivity openAlert(ListView routes) throws Exception {
		routes.getChildAt(0).performClick();
		Intent next = host.nextStarted(NotificationDetailsActivity.class);
		assertNotNull("alert screen not opened", next);
		return (NotificationDetailsActivity) host.start(next).get();
	}

	/** Ticks the days (0 Monday ... 6 Sunday) in the day picker shown now, and taps Done. */
	private void pickDays(int... days) {
		// The wait's result is not checked; the cast on the next line is what requires the dialog
		// shown to be an AlertDialog.
		host.runUntil(() -> AppHost.showingDialog() instanceof AlertDialog, 2000);
		AlertDialog picker = (AlertDialog) AppHost.showingDialog();
		ListView list = picker.getListView();
		for (int day : days) {
			// Each day index serves both as the laid-out child position and as the adapter
			// position, which holds while the rows are laid out from the top.
			list.performItemClick(list.getChildAt(day), day, list.getItemIdAtPosition(day));
		}
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A condition that is never true makes runUntil just run the looper for 100 ms, so the
		// picker closes and the screen shows the choice.
		host.runUntil(() -> false, 100);
	}

	/** Sets the time picker shown now and taps its OK. */
	private void pickTime(int hour, int minute) {
		host.runUntil(() -> AppHost.showingDialog() instanceof TimePickerDialog, 2000);
		TimePickerDialog picker = (TimePickerDialog) AppHost.showingDialog();
		// The hour is on the 24-hour clock, so 7 sets 07:00.
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		host.runUntil(() -> false, 100);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int imageRes(View row, int id) {
		// Yields the drawable resource id the icon was created from, so icons are compared by
		// resource rather than by pixels.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
