/*
 * Covers the checks around creating and adjusting a trip, with each test starting from a fresh
 * AppHost and Ann signed up. An empty or over-long trip name is refused with a dialog. A trip
 * ending at the phone's own position gets the too-short message. Stopping the backend while adding
 * a pin on the adjust screen gives a routing-failed toast and leaves the route as it was. Helpers
 * walk from the drawer to New Trip, pick the end from saved locations by handing the picker's
 * result back to the create screen, and confirm that no report screen was started.
 */
package com.daltetec.lib.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.AdjustTripActivity;
import com.daltetec.lib.ui.CreateTripActivity;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.MyLocationsActivity;
import com.daltetec.lib.ui.TripReportActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules creating and adjusting a trip rest on: the trip name's checks, a route whose start is
 * its end, and a routing call that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {

	private static final String ANN = "{\"email\":\"ann@example.com\",\"password\":\"secret\",\"nickname\":\"Ann\"}";

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		host.signUp(ANN);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void tripNameMustBeGivenAndAtMost200Characters() throws Exception {
		// A saved location gives the end's bookmark something to pick, placed away from the
		// phone's position.
		host.rest("POST", "/users/me/locations", "{\"name\":\"Office\",\"address\":\"1 Front St\",\"position\":{\"latitude\":43.70,\"longitude\":-79.40}}");
		CreateTripActivity create = newTrip(host.startMain());
		pickEnd(create, "Office");
		EditText name = (EditText) create.findViewById(ViewIds.routeName);

		name.setText("");
		create.findViewById(ViewIds.createRoute).performClick();
		// An empty name is refused with the general cannot-create message, not the length message.
		assertEquals(create.getString(StringResources.cannotcreateex), shownMessage());
		AppHost.showingDialog().dismiss();

		// 201 letters is one over the limit; the 200 letters tried afterwards are accepted.
		name.setText(letters(201));
		create.findViewById(ViewIds.createRoute).performClick();
		assertEquals(create.getString(StringResources.routename_length_message), shownMessage());
		AppHost.showingDialog().dismiss();
		// Neither refused attempt may have started a report.
		assertNotStarted(TripReportActivity.class);

		name.setText(letters(200));
		create.findViewById(ViewIds.createRoute).performClick();
		// Exactly 200 letters passes both name checks, and the report screen is started.
		host.started(TripReportActivity.class);
	}

	@Test
	public void tripEndingWhereItStartsIsTooShort() throws Exception {
		// a saved place where the phone is
		host.rest("POST", "/users/me/locations", "{\"name\":\"Home\",\"address\":\"2 Main St\",\"position\":{\"latitude\":43.6532,\"longitude\":-79.3832}}");
		CreateTripActivity create = newTrip(host.startMain());
		pickEnd(create, "Home");

		create.findViewById(ViewIds.createRoute).performClick();
		// Unlike the name checks, this message does not appear at once on the tap, so it is waited
		// for, up to 20000 ms.
		assertTrue("no message", host.runUntil(() -> AppHost.showingDialog() != null, 20000));
		assertEquals(create.getString(StringResources.route_too_short), shownMessage());
		assertNotStarted(TripReportActivity.class);
	}

	@Test
	public void failedRoutingOfAPinShowsRoutingFailedAndKeepsTheRoute() throws Exception {
		// The inner POST returns a route from the phone's position to 43.70,-79.40, and the outer
		// POST saves it as the only trip, which the list wait below expects.
		host.rest("POST", "/users/me/trips", host.rest("POST", "/routes",
				"{\"first\":{\"latitude\":43.6532,\"longitude\":-79.3832},\"second\":{\"latitude\":43.70,\"longitude\":-79.40},\"startAddress\":\"Here\",\"endAddress\":\"There\"}").toString());
		MainActivity main = host.startMain();
		host.openDrawerRow(main, 1);
		ListView trips = (ListView) main.findViewById(ViewIds.touchListViewMyTrips);
		assertTrue("no trips listed", host.runUntil(() -> trips.getChildCount() == 1, 10000));
		trips.getChildAt(0).findViewById(ViewIds.linearLayoutContentWrapper).performClick();
		TripReportActivity report = (TripReportActivity) host.start(host.started(TripReportActivity.class)).get();
		// the adjust button shows before the report arrives; the route's distance shows with it
		assertTrue("no route on the report", host.runUntil(() -> ((TextView) report.findViewById(ViewIds.distanceText)).length() > 0
				&& report.findViewById(ViewIds.buttonAdjustRoute).isShown(), 10000));
		report.findViewById(ViewIds.buttonAdjustRoute).performClick();
		AdjustTripActivity adjust = (AdjustTripActivity) host.start(host.started(AdjustTripActivity.class)).get();
		GoogleMap map = ((SupportMapFragment) adjust.getSupportFragmentManager().findFragmentById(ViewIds.map)).getMap();
		// The wait ends once the camera zoom exceeds 2, which is taken to mean the map has moved
		// onto the route.
		assertTrue("map not on the route", host.runUntil(() -> map.getCameraPosition().zoom > 2, 5000));

		// the server can no longer be reached
		host.backend.stop();
		adjust.findViewById(ViewIds.buttonAddPinPoint).performClick();
		View mapView = adjust.findViewById(ViewIds.map);
		float x = mapView.getWidth() / 2f;
		// The touch lands near the centre of the map, 5 pixels above it.
		float y = mapView.getHeight() / 2f - 5;
		long down = SystemClock.uptimeMillis();
		AppHost.touch(mapView, down, MotionEvent.ACTION_DOWN, x, y);
		// Holding for the long-press timeout plus 100 ms makes this a long press before the finger
		// lifts 40 pixels right and 30 up.
		host.runUntil(() -> false, ViewConfiguration.getLongPressTimeout() + 100);
		AppHost.touch(mapView, down, MotionEvent.ACTION_UP, x + 40, y - 30);

		String failed = adjust.getString(StringResources.routingfailed);
		assertTrue("no routing-failed message", host.runUntil(() -> ShadowToast.showedToast(failed), 20000));
		// The distance stays at the route's 5.4, so the failed pin left the route unchanged.
		assertEquals("5.4", ((TextView) adjust.findViewById(ViewIds.distance)).getText().toString());
		// A pin that could not be routed would carry the UNROUTEDMARKER snippet, and none may
		// remain on the map.
		assertEquals("pin left on the map", null, AppHost.marker(map, marker -> "UNROUTEDMARKER".equals(marker.getSnippet())));
		// Nothing changed, so Save stays disabled.
		assertFalse("nothing to save", adjust.findViewById(ViewIds.buttonSave).isEnabled());
	}

	// ---- helpers ----

	/** My Trips, New Trip. */
	private CreateTripActivity newTrip(MainActivity main) throws Exception {
		host.openDrawerRow(main, 1);
		assertTrue("no trips screen", host.runUntil(() -> main.findViewById(ViewIds.noRouteHeading) != null
				&& main.findViewById(ViewIds.noRouteHeading).isShown(), 10000));
		// On the empty My Trips screen, the right header button opens the create screen.
		main.findViewById(ViewIds.buttonRight).performClick();
		return (CreateTripActivity) host.start(host.started(CreateTripActivity.class)).get();
	}

	/** Picks the trip's end from the saved locations, as the end's bookmark button offers. */
	private void pickEnd(CreateTripActivity create, String location) throws Exception {
		create.findViewById(ViewIds.bookmarkB).performClick();
		Intent pick = host.started(MyLocationsActivity.class);
		MyLocationsActivity locations = (MyLocationsActivity) host.start(pick).get();
		ListView saved = (ListView) locations.findViewById(ViewIds.myLocationsListView);
		assertTrue("no saved location " + location, host.runUntil(() -> AppHost.rowWithText(saved, location) >= 0, 10000));
		int row = AppHost.rowWithText(saved, location);
		// row is an adapter position; subtracting the first visible position turns it into the
		// index of the laid-out child.
		saved.performItemClick(saved.getChildAt(row - saved.getFirstVisiblePosition()), row, saved.getItemIdAtPosition(row));
		// Robolectric does not hand the picker's result back by itself, so it is given to the
		// create screen here with the picker's own result code and intent.
		shadowOf(create).receiveResult(pick, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
	}

	private static String letters(int count) {
		// A new char array holds only '\0', so replacing that character gives count copies of 'a';
		// a count of 0 gives an empty string.
		return new String(new char[count]).replace('\0', 'a');
	}

	/** The message of the alert the user sees now. */
	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no message shown", dialog);
		assertTrue("message not showing", dialog.isShowing());
		// String.valueOf turns a null message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	private void assertNotStarted(Class<? extends Activity> cls) {
		// Runs the looper for 200 ms first, so that any start the tap had queued would already
		// have happened before the check.
		host.runUntil(() -> false, 200);
		assertEquals(null, host.nextStarted(cls));
	}
}
