package com.daltetec.lib.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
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
import com.daltetec.lib.ui.TripDirectionsActivity;
import com.daltetec.lib.ui.TripDirectionsMapActivity;
import com.daltetec.lib.ui.TripReportActivity;
import com.daltetec.lib.ui.TripReportFullMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Trips, driven from the launcher: creating one, the My Trips list (order and removal), adjusting
 * a trip's route through a pin, and its directions.
 */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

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
	public void newTripFromMyLocationToSavedLocationIsRoutedAndSaved() throws Exception {
		host.rest("POST", "/users/me/locations", "{\"name\":\"Office\",\"address\":\"1 Front St\",\"position\":{\"latitude\":43.70,\"longitude\":-79.40}}");
		MainActivity main = host.startMain();
		host.openDrawerRow(main, 1);
		assertTrue("no empty trips list", host.runUntil(() -> isShown(main, ViewIds.noRouteHeading), 10000));
		main.findViewById(ViewIds.buttonRight).performClick();
		CreateTripActivity create = (CreateTripActivity) host.start(host.started(CreateTripActivity.class)).get();
		assertEquals("My Location", text(create, ViewIds.startA));

		create.findViewById(ViewIds.bookmarkB).performClick();
		Intent pick = host.started(MyLocationsActivity.class);
		MyLocationsActivity locations = (MyLocationsActivity) host.start(pick).get();
		ListView saved = (ListView) locations.findViewById(ViewIds.myLocationsListView);
		clickRow(saved, "Office");
		assertTrue("location not picked", locations.isFinishing());
		shadowOf(create).receiveResult(pick, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
		assertEquals("Office (1 Front St)", text(create, ViewIds.endB));

		((EditText) create.findViewById(ViewIds.routeName)).setText("to work");
		create.findViewById(ViewIds.createRoute).performClick();
		TripReportActivity report = (TripReportActivity) host.start(host.started(TripReportActivity.class)).get();
		assertTrue("no route on the report", host.runUntil(() -> "To work".equals(text(report, ViewIds.routeNameText)), 10000));
		assertEquals("5.4 km", text(report, ViewIds.distanceText));

		report.findViewById(ViewIds.buttonRight).performClick();
		assertTrue("trip not stored", host.runUntil(() -> trips().size() == 1, 10000));
		JsonNode trip = trips().get(0);
		assertEquals("To work", trip.get("name").asText());
		JsonNode waypoints = trip.get("waypoints");
		assertEquals(43.6532, waypoints.get(0).get("latitude").asDouble(), 1e-6);
		assertEquals(43.70, waypoints.get(waypoints.size() - 1).get("latitude").asDouble(), 1e-6);
		assertTrue("save still offered", host.runUntil(() -> !isShown(report, ViewIds.buttonRight), 5000));

		// the saved trip's report refreshes, then opens its full map and Adjust, all with its time
		View refresh = report.findViewById(ViewIds.imageButtonRefresh);
		refresh.performClick();
		assertTrue("not refreshed", host.runUntil(() -> refresh.getAnimation() == null, 10000));
		assertEquals("6 min", text(report, ViewIds.travelTimeText));
		report.findViewById(ViewIds.imageButtonMaximize).performClick();
		assertEquals("6", text(host.start(host.started(TripReportFullMapActivity.class)).get(), ViewIds.textViewRouteTimeMin));
		report.findViewById(ViewIds.buttonAdjustRoute).performClick();
		assertEquals("6", text(host.start(host.started(AdjustTripActivity.class)).get(), ViewIds.timeMins));
	}

	@Test
	public void myTripsKeepsDraggedOrderAndRemovesATrip() throws Exception {
		saveTrip("Alpha", 43.70, -79.40);
		saveTrip("Beta", 43.66, -79.50);
		saveTrip("Gamma", 43.60, -79.30);
		MainActivity main = host.startMain();
		host.openDrawerRow(main, 1);
		ListView list = (ListView) main.findViewById(ViewIds.touchListViewMyTrips);
		assertTrue("no trips listed", host.runUntil(() -> list.getChildCount() == 3, 10000));
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rowNames(list));

		drag(list, 0, 2);
		assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), rowNames(list));
		assertTrue("order not stored", host.runUntil(() -> Arrays.asList("Beta", "Gamma", "Alpha").equals(tripNames()), 10000));

		assertTrue("no remove in the menu", host.chooseFromContextMenu(row(list, "Beta").findViewById(ViewIds.linearLayoutContentWrapper), StringResources.remove));
		assertTrue("trip not removed", host.runUntil(() -> Arrays.asList("Gamma", "Alpha").equals(tripNames()), 10000));
		// the list keeps the dragged order after the removal
		assertEquals(Arrays.asList("Gamma", "Alpha"), rowNames(list));
	}

	@Test
	public void adjustedRouteGoesThroughTheDraggedPinAndUpdatesTheTrip() throws Exception {
		saveTrip("Alpha", 43.70, -79.40);
		MainActivity main = host.startMain();
		TripReportActivity report = openTrip(main, "Alpha");
		report.findViewById(ViewIds.buttonAdjustRoute).performClick();
		AdjustTripActivity adjust = (AdjustTripActivity) host.start(host.started(AdjustTripActivity.class)).get();
		assertEquals("5.4", text(adjust, ViewIds.distance));
		assertFalse("nothing to save yet", adjust.findViewById(ViewIds.buttonSave).isEnabled());

		// a pin in the middle of the map, dragged past the trip's end
		GoogleMap onMap = ((SupportMapFragment) adjust.getSupportFragmentManager().findFragmentById(ViewIds.map)).getMap();
		assertTrue("map not on the route", host.runUntil(() -> onMap.getCameraPosition().zoom > 2, 5000));
		View map = adjust.findViewById(ViewIds.map);
		adjust.findViewById(ViewIds.buttonAddPinPoint).performClick();
		float x = map.getWidth() / 2f;
		float y = map.getHeight() / 2f - 5;
		long down = SystemClock.uptimeMillis();
		AppHost.touch(map, down, MotionEvent.ACTION_DOWN, x, y);
		host.runUntil(() -> false, ViewConfiguration.getLongPressTimeout() + 100);
		Point drop = onMap.getProjection().toScreenLocation(new LatLng(43.70, -79.40));
		drop.offset(0, -30);
		LatLng dropped = onMap.getProjection().fromScreenLocation(drop);
		AppHost.touch(map, down, MotionEvent.ACTION_MOVE, drop.x, drop.y);
		AppHost.touch(map, down, MotionEvent.ACTION_UP, drop.x, drop.y);
		assertTrue("route not recomputed", host.runUntil(() -> "7.3".equals(text(adjust, ViewIds.distance)), 10000));

		adjust.findViewById(ViewIds.buttonSave).performClick();
		assertTrue("trip not updated", host.runUntil(() -> trips().get(0).get("waypoints").size() == 3, 10000));
		JsonNode trip = trips().get(0);
		assertEquals("Alpha", trip.get("name").asText());
		assertEquals(7.3, trip.get("length").asDouble() / 1000, 0.05);
		// one waypoint, where the pin was dropped, and the trip still ends where it did
		JsonNode waypoints = trip.get("waypoints");
		assertEquals(dropped.latitude, waypoints.get(1).get("latitude").asDouble(), 1e-9);
		assertEquals(dropped.longitude, waypoints.get(1).get("longitude").asDouble(), 1e-9);
		assertEquals(43.70, waypoints.get(2).get("latitude").asDouble(), 1e-9);
		assertTrue("save still offered", host.runUntil(() -> !adjust.findViewById(ViewIds.buttonSave).isEnabled(), 5000));
	}

	@Test
	public void directionsListTheManeuversAndTheMapPagesThroughThem() throws Exception {
		saveTrip("Alpha", 43.70, -79.40);
		MainActivity main = host.startMain();
		TripReportActivity report = openTrip(main, "Alpha");
		assertTrue("no directions on the report", host.runUntil(() -> "Start".equals(text(report, ViewIds.textViewManeuverDirection)), 10000));
		((View) report.findViewById(ViewIds.textViewManeuverDirection).getParent().getParent()).performClick();

		TripDirectionsActivity directions = (TripDirectionsActivity) host.start(host.started(TripDirectionsActivity.class)).get();
		ListView steps = (ListView) directions.findViewById(ViewIds.content_frame).findViewById(android.R.id.list);
		assertTrue("no maneuvers listed", host.runUntil(() -> AppHost.rowWithText(steps, "Start") == 0, 5000));
		assertEquals(1, AppHost.rowWithText(steps, "Arrive at Destination"));

		directions.findViewById(ViewIds.buttonRight).performClick();
		TripDirectionsMapActivity onMap = (TripDirectionsMapActivity) host.start(host.started(TripDirectionsMapActivity.class)).get();
		ViewPager pager = (ViewPager) onMap.findViewById(ViewIds.maneuversViewpager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue("no step shown", host.runUntil(() -> pager.getChildCount() > 0, 5000));
		onMap.findViewById(ViewIds.imageButtonNext).performClick();
		host.runUntil(() -> false, 100);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, onMap.findViewById(ViewIds.imageButtonNext).getVisibility());
		assertEquals(View.VISIBLE, onMap.findViewById(ViewIds.imageButtonPrevious).getVisibility());
	}

	// ---- helpers ----

	/** Saves a trip from the phone's place to the point through the backend's REST API. */
	private void saveTrip(String name, double lat, double lng) throws IOException {
		ObjectNode route = (ObjectNode) host.rest("POST", "/routes",
				"{\"first\":{\"latitude\":43.6532,\"longitude\":-79.3832},\"second\":{\"latitude\":" + lat + ",\"longitude\":" + lng + "}}");
		route.put("name", name);
		host.rest("POST", "/users/me/trips", route.toString());
	}

	/** The user's trips as the backend holds them, in their order. */
	private JsonNode trips() {
		try {
			return host.rest("GET", "/users/me/trips", null).get("reports");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<String> tripNames() {
		List<String> names = new ArrayList<String>();
		for (JsonNode trip : trips()) {
			names.add(trip.get("name").asText());
		}
		return names;
	}

	/** Opens My Trips and taps the trip; returns its report once it shows the route. */
	private TripReportActivity openTrip(MainActivity main, String name) throws Exception {
		host.openDrawerRow(main, 1);
		ListView list = (ListView) main.findViewById(ViewIds.touchListViewMyTrips);
		assertTrue("trip not listed", host.runUntil(() -> AppHost.rowWithText(list, name) >= 0, 10000));
		row(list, name).findViewById(ViewIds.linearLayoutContentWrapper).performClick();
		TripReportActivity report = (TripReportActivity) host.start(host.started(TripReportActivity.class)).get();
		assertTrue("no route on the report", host.runUntil(() -> name.equals(text(report, ViewIds.routeNameText)), 10000));
		return report;
	}

	private static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	private static boolean isShown(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view != null && view.isShown();
	}

	/** The trip names the list shows, top to bottom. */
	private static List<String> rowNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(ViewIds.textViewTripName)).getText().toString());
		}
		return names;
	}

	private static View row(ListView list, String text) {
		return list.getChildAt(AppHost.rowWithText(list, text) - list.getFirstVisiblePosition());
	}

	/** Taps the list's row showing the text, once it shows. */
	private void clickRow(ListView list, String text) {
		assertTrue("no row " + text, host.runUntil(() -> AppHost.rowWithText(list, text) >= 0, 10000));
		int position = AppHost.rowWithText(list, text);
		list.performItemClick(row(list, text), position, list.getItemIdAtPosition(position));
		host.runUntil(() -> false, 50);
	}

	/** Drags the list's row from one position onto another with a finger and lets go. */
	private void drag(ListView list, int from, int to) {
		float x = list.getWidth() / 2f;
		float fromY = list.getChildAt(from).getTop() + list.getChildAt(from).getHeight() / 2f;
		float toY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		AppHost.touch(list, down, MotionEvent.ACTION_DOWN, x, fromY);
		for (int step = 1; step <= 4; step++) {
			AppHost.touch(list, down, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 4);
		}
		AppHost.touch(list, down, MotionEvent.ACTION_UP, x, toY);
		host.runUntil(() -> false, 50);
	}
}
