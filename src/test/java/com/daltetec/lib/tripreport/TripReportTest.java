package com.daltetec.lib.tripreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.TripReportActivity;
import com.daltetec.lib.ui.TripReportFullMapActivity;
import com.daltetec.lib.ui.VideoPlayerActivity;
import com.daltetec.lib.ui.dialogs.CameraPreviewDialog;
import com.daltetec.lib.ui.dialogs.IncidentDetailDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The trip report of a saved trip, opened from My Trips, and the rules of what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TripReportTest {

	private static final String METRIC_USER = "{\"email\":\"ann@example.com\",\"password\":\"secret\",\"nickname\":\"Ann\",\"unit\":\"metric\"}";
	/** A crash on the way west. */
	private static final String CRASH = "{\"buuId\":\"another-phone\",\"type\":\"accident\",\"severity\":5,\"description\":\"Crash\",\"location\":{\"latitude\":43.665,\"longitude\":-79.5}}";

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
		if (System.getenv("LAUNCH_LOG") != null) {
			ShadowLog.stream = System.out;
		}
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void savedTripOpensItsReportAndRefreshReloadsIt() throws Exception {
		// the server lets a report be cached for a millisecond only, so the refresh asks it again
		host.backend.setConfigValue("tripreport_cache_duration", 1);
		host.signUp(METRIC_USER);
		host.rest("POST", "/incidents", CRASH);
		ObjectNode trip = saveTrip("Commute", 12, 3, true);

		final TripReportActivity report = openTrip(host.startMain());
		// the backend's faster route comes up as a second tab, and is shown
		assertTrue("no faster route offered", host.runUntil(() -> report.findViewById(ViewIds.linearTabsWrapper).isShown(), 10000));
		assertEquals("35 min", text(report, ViewIds.textViewRegularRouteTime));
		assertEquals("23 min", text(report, ViewIds.textViewSmartRouteTime));
		assertEquals("23 min", text(report, ViewIds.travelTimeText));
		assertEquals(report.getString(StringResources.clear), text(report, ViewIds.textViewTripDelay));

		report.findViewById(ViewIds.relativeLayoutRegularRoute).performClick();
		assertTrue("directions not loaded", host.runUntil(() -> report.findViewById(ViewIds.textViewManeuverDirection) != null
				&& report.findViewById(ViewIds.textViewVideoTitle) != null, 10000));
		assertEquals("Commute", text(report, ViewIds.routeNameText));
		assertEquals("35 min", text(report, ViewIds.travelTimeText));
		assertEquals(ColorResources.traffic_red, textColorRes(report, ViewIds.travelTimeText));
		assertEquals("19.3 km", text(report, ViewIds.distanceText));
		assertEquals("12 mins", text(report, ViewIds.textViewTripDelay));
		assertEquals(DrawableIds.red_delay_incident_stamp, backgroundRes(report, ViewIds.relativeLayoutDelayWrapper));
		assertEquals("Start", text(report, ViewIds.textViewManeuverDirection));
		assertEquals("Crash", text(report, ViewIds.textViewIncidentDescription));
		assertEquals("Highway 1 at Main Street", text(report, ViewIds.textViewCameraTitle));
		assertEquals("Highway 1 to\nDowntown", text(report, ViewIds.textViewVideoTitle));
		assertEquals("Lakeside", text(report, ViewIds.textViewCityName));
		assertEquals("21°C", text(report, ViewIds.textViewTemprature));

		// the traffic got worse; the refresh shows it
		trip.put("currentTravelTime", trip.get("idealTravelTime").asInt() + 20 * 60000);
		host.rest("PUT", "/users/me/trips/" + trip.get("id").asInt(), trip.toString());
		report.findViewById(ViewIds.imageButtonRefresh).performClick();
		assertTrue("refresh showed no new time", host.runUntil(() -> "43 min".equals(text(report, ViewIds.textViewRegularRouteTime)), 10000));
	}

	@Test
	public void maximizedMapShowsTheRouteAndTogglesItsLayers() throws Exception {
		host.signUp(METRIC_USER);
		host.rest("POST", "/incidents", CRASH);
		saveTrip("Commute", 12, 3, false);
		TripReportActivity report = openTrip(host.startMain());

		report.findViewById(ViewIds.imageButtonMaximize).performClick();
		Intent next = host.nextStarted(TripReportFullMapActivity.class);
		assertNotNull("full map not opened", next);
		final TripReportFullMapActivity full = (TripReportFullMapActivity) host.start(next).get();
		final GoogleMap map = ((SupportMapFragment) full.getSupportFragmentManager().findFragmentById(ViewIds.map)).getMap();
		// the map first centres on the phone, then shows the whole route
		assertTrue("map not zoomed to the route", host.runUntil(() -> map.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(43.68, -79.62)), 5000));
		assertEquals("19.3", text(full, ViewIds.textViewDistance));
		assertEquals("35", text(full, ViewIds.textViewRouteTimeMin));
		assertEquals("12 mins", text(full, ViewIds.textViewTripDelay));
		assertEquals(Arrays.asList(Arrays.asList(new LatLng(43.6532, -79.3832), new LatLng(43.68, -79.62))), lines(map));

		// the incident's pin opens its details until the incidents layer is switched off
		LatLng crash = new LatLng(43.665, -79.5);
		assertTrue("no incident details", tapPin(full, map, crash) instanceof IncidentDetailDialog);
		full.findViewById(ViewIds.imageButtonIncidents).performClick();
		assertNull("incident pin still shown", pinAt(map, crash));

		// a video's pin plays it until the videos layer is switched off
		LatLng airportVideo = new LatLng(43.68, -79.61);
		tapPin(full, map, airportVideo);
		assertNotNull("video not played", host.nextStarted(VideoPlayerActivity.class));
		full.findViewById(ViewIds.imageButtonVideos).performClick();
		assertNull("video pin still shown", pinAt(map, airportVideo));

		// cameras are off until switched on; then a camera's pin opens its picture
		LatLng airportCamera = new LatLng(43.678, -79.625);
		assertNull(pinAt(map, airportCamera));
		full.findViewById(ViewIds.imageButtonCameras).performClick();
		assertTrue("no camera picture", tapPin(full, map, airportCamera) instanceof CameraPreviewDialog);

		// the weather along the route shows on demand
		assertFalse(full.findViewById(ViewIds.linearLayoutWeatherOverlayWrapper).isShown());
		full.findViewById(ViewIds.imageButtonWeather).performClick();
		assertTrue(full.findViewById(ViewIds.linearLayoutWeatherOverlayWrapper).isShown());
		assertEquals("21", text(full, ViewIds.textViewTemprature));
	}

	@Test
	public void delayIsTheTimeOverTheIdealInTheTrafficColour() throws Exception {
		host.signUp(METRIC_USER);
		saveTrip("Commute", 7, 2, true);
		final TripReportActivity report = openTrip(host.startMain());
		assertTrue("no faster route offered", host.runUntil(() -> report.findViewById(ViewIds.linearTabsWrapper).isShown(), 10000));

		// the faster route runs at its ideal time: clear, in green
		assertEquals("23 min", text(report, ViewIds.travelTimeText));
		assertEquals(ColorResources.traffic_green, textColorRes(report, ViewIds.travelTimeText));
		assertEquals(report.getString(StringResources.clear), text(report, ViewIds.textViewTripDelay));
		assertEquals(DrawableIds.all_clear_notext, backgroundRes(report, ViewIds.relativeLayoutDelayWrapper));

		// the usual route is 7 minutes over in orange traffic, with no incident on it
		report.findViewById(ViewIds.relativeLayoutRegularRoute).performClick();
		assertEquals("30 min", text(report, ViewIds.travelTimeText));
		assertEquals(ColorResources.traffic_orange, textColorRes(report, ViewIds.travelTimeText));
		assertEquals("7 mins", text(report, ViewIds.textViewTripDelay));
		assertEquals(DrawableIds.orange_delay_time_stamp, backgroundRes(report, ViewIds.relativeLayoutDelayWrapper));
	}

	@Test
	public void imperialUserSeesMilesAndFahrenheit() throws Exception {
		host.signUp("{\"email\":\"bob@example.com\",\"password\":\"secret\",\"nickname\":\"Bob\",\"unit\":\"imperial\"}");
		saveTrip("Commute", 0, 1, false);
		final TripReportActivity report = openTrip(host.startMain());
		assertTrue("directions not loaded", host.runUntil(() -> report.findViewById(ViewIds.textViewManeuverDistance) != null, 10000));

		assertEquals("12.0 mi", text(report, ViewIds.distanceText));
		assertEquals("12.0 mi", text(report, ViewIds.textViewManeuverDistance));
		assertEquals("70°F", text(report, ViewIds.textViewTemprature));
	}

	@Test
	public void tripGoneFromTheServerShowsItsMessageAndClosesTheReport() throws Exception {
		host.signUp(METRIC_USER);
		JsonNode trip = saveTrip("Commute", 0, 1, false);
		ListView trips = showTrips(host.startMain());
		// deleted on another phone while this one still lists it
		host.rest("DELETE", "/users/me/trips/" + trip.get("id").asInt(), null);

		trips.getChildAt(0).findViewById(ViewIds.linearLayoutContentWrapper).performClick();
		final TripReportActivity report = (TripReportActivity) host.start(host.nextStarted(TripReportActivity.class)).get();
		assertTrue("report not closed", host.runUntil(report::isFinishing, 30000));
		assertEquals("This trip no longer exists", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/**
	 * Saves a trip through the backend's REST API from downtown to the west end, running the given
	 * minutes late in the given traffic colour, and whether the backend may offer a faster route.
	 */
	private ObjectNode saveTrip(String name, int delayMinutes, int ttColor, boolean smartRoute) throws IOException {
		ObjectNode route = (ObjectNode) host.rest("POST", "/routes",
				"{\"first\":{\"latitude\":43.6532,\"longitude\":-79.3832},\"second\":{\"latitude\":43.68,\"longitude\":-79.62}}");
		route.put("name", name);
		route.put("currentTravelTime", route.get("idealTravelTime").asInt() + delayMinutes * 60000);
		route.put("ttColor", ttColor);
		if (smartRoute) {
			route.put("smrtCallAvailable", true);
			route.put("smrtRouteFlag", "HAS_BARRIERS");
		}
		return (ObjectNode) host.rest("POST", "/users/me/trips", route.toString());
	}

	/** Opens My Trips from the drawer; returns its list, loaded. */
	private ListView showTrips(MainActivity main) {
		host.openDrawerRow(main, 1);
		final ListView trips = (ListView) main.findViewById(ViewIds.touchListViewMyTrips);
		assertTrue("no trips listed", host.runUntil(() -> trips.getChildCount() > 0, 10000));
		return trips;
	}

	/** Taps the first trip of My Trips; returns its report, loaded down to its weather and videos. */
	private TripReportActivity openTrip(MainActivity main) throws Exception {
		showTrips(main).getChildAt(0).findViewById(ViewIds.linearLayoutContentWrapper).performClick();
		final TripReportActivity report = (TripReportActivity) host.start(host.nextStarted(TripReportActivity.class)).get();
		assertTrue("report not loaded", host.runUntil(() -> report.findViewById(ViewIds.textViewCityName) != null
				&& report.findViewById(ViewIds.textViewVideoTitle) != null, 10000));
		return report;
	}

	/** The points of each line drawn on the map. */
	private static List<List<LatLng>> lines(GoogleMap map) {
		// the map stand-in keeps its lines but draws nothing, so they are read from it
		List<List<LatLng>> lines = new ArrayList<List<LatLng>>();
		for (Polyline line : ReflectionHelpers.<List<Polyline>>getField(map, "polylines")) {
			lines.add(ReflectionHelpers.<List<LatLng>>getField(line, "points"));
		}
		return lines;
	}

	/** The pin shown on the place, or null. */
	private static Marker pinAt(GoogleMap map, LatLng place) {
		return AppHost.marker(map, marker -> place.equals(marker.getPosition()));
	}

	/** Taps the pin shown on the place; returns the dialog the tap opened, if any (and closes it). */
	private DialogFragment tapPin(FragmentActivity activity, GoogleMap map, LatLng place) {
		Marker pin = pinAt(map, place);
		assertNotNull("no pin at " + place, pin);
		List<Fragment> before = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
		AppHost.tapMarker(activity.findViewById(ViewIds.map), map, pin);
		host.runUntil(() -> false, 100);
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment && !before.contains(fragment)) {
				((DialogFragment) fragment).dismiss();
				host.runUntil(() -> false, 100);
				return (DialogFragment) fragment;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The colour resource whose colour the (first span of the) text is drawn in. */
	private static int textColorRes(Activity activity, int id) {
		CharSequence text = ((TextView) activity.findViewById(id)).getText();
		int color = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
		for (int res : new int[] { ColorResources.traffic_green, ColorResources.traffic_orange, ColorResources.traffic_red }) {
			if (activity.getResources().getColor(res) == color) {
				return res;
			}
		}
		return 0;
	}

	/** The drawable resource the view's background was made from. */
	private static int backgroundRes(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
