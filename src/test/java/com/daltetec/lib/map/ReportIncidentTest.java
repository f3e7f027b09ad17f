/*
 * Exercises incident reporting end to end: each test starts a fresh AppHost, drives the app's
 * screens, and checks the result through the host's REST calls to the backend. Sends, fetches and
 * map updates finish asynchronously, so every check polls with host.runUntil until its condition
 * holds or the timeout in milliseconds runs out. The first test walks the report button through
 * two flyout screens; the second feeds GPS fixes until a confirm dialog appears; the third opens
 * pin details to compare delete rights by reporter id. The helpers find dialogs by fragment tag
 * and read incidents back as JSON.
 */
package com.daltetec.lib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.ReportIncidentDetailFlyoutActivity;
import com.daltetec.lib.ui.ReportIncidentFlyOutActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reports from the phone: a new incident sent from the map's report button, the confirmation of
 * one met while driving, and which incidents the phone may delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportIncidentTest {

	/**
	 * The phone's position for every test: drive() reports fixes here, the first test expects the
	 * sent incident here, and seeded incidents are placed relative to it.
	 */
	private static final double LAT = 43.6532, LNG = -79.3832;

	@Test
	public void reportButtonSendsTheIncidentAtThePhonesPosition() throws Exception {
		AppHost host = AppHost.start();
		try {
			final MainActivity main = host.startMain();
			final GoogleMap map = MapLayersTest.mapShown(host, main);

			// The click only records the intent; nextStarted picks the recorded one of the given
			// class and host.start runs it, with get() giving the activity.
			main.findViewById(ViewIds.imageButtonReportIncident).performClick();
			final Activity types = host.start(host.nextStarted(ReportIncidentFlyOutActivity.class)).get();
			ListView list = (ListView) types.findViewById(ViewIds.listViewReportIncident);
			// the first row: accident
			list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
			// Choosing a type closes the list screen before the detail screen is started.
			assertTrue(types.isFinishing());
			final Activity detail = host.start(host.nextStarted(ReportIncidentDetailFlyoutActivity.class)).get();
			detail.findViewById(ViewIds.radio1Lane).performClick();
			detail.findViewById(ViewIds.radioJammed).performClick();
			detail.findViewById(ViewIds.buttonSend).performClick();

			// thanks(detail) is looked up twice because the fragment is absent until the send has
			// answered, and its dialog must also be showing.
			assertTrue("no thank-you", host.runUntil(() -> thanks(detail) != null && thanks(detail).getDialog().isShowing(), 5000));
			// Exactly one incident must arrive, so a repeated send fails this check as well as a
			// missing one.
			assertTrue("not on the backend", host.runUntil(() -> incidents(host).size() == 1, 10000));
			JsonNode sent = incidents(host).get(0);
			assertEquals("accident", sent.get("type").asText());
			assertEquals(8, sent.get("severity").asInt());
			assertEquals("accident. One lane blocked", sent.get("description").asText());
			// the address of the seed place nearest to the phone
			assertEquals("100 Queen St W, Toronto, ON M5H 2N2, Canada", sent.get("locationDescription").asText());
			assertEquals(LAT, sent.get("location").get("latitude").asDouble(), 1e-9);
			assertEquals(LNG, sent.get("location").get("longitude").asDouble(), 1e-9);
			assertEquals(UserSession.getInstance().getBuuid(), sent.get("buuId").asText());
			// the map shows the new incident at once
			assertTrue("no pin", host.runUntil(() -> MapLayersTest.ids(MapLayersTest.markers(map, "INCIDENT")).contains(sent.get("id").asText()), 5000));

			thanks(detail).getDialog().findViewById(ViewIds.imageButtonThanksClose).performClick();
			assertTrue(detail.isFinishing());
		} finally {
			// Stopping in finally shuts the host down even when an assertion fails.
			host.stop();
		}
	}

	@Test
	public void incidentMetWhileDrivingIsConfirmedToTheBackend() throws Exception {
		AppHost host = AppHost.start();
		try {
			// some 17 m ahead of the phone, which drives north
			final int id = MapLayersTest.seedIncident(host, "accident", 10, LAT + 0.00015, LNG);
			final MainActivity main = host.startMain();
			MapLayersTest.mapShown(host, main);

			// the fixes come until the incident is in the phone's cache and the question shows
			assertTrue("no question", host.runUntil(() -> {
				// Each poll sends a fresh fix, so the lambda both moves the phone and checks for
				// the dialog, up to 15 s.
				drive(host);
				return confirmDialog(main) != null;
			}, 15000));
			confirmDialog(main).getView().findViewById(ViewIds.buttonStillThere).performClick();
			// Answering "still there" must raise the positive rating to 1 and leave the negative
			// one at 0.
			assertTrue("rating not recorded", host.runUntil(() -> rest(host, "/incidents/" + id).get("positiveRating").asInt() == 1, 10000));
			assertEquals(0, rest(host, "/incidents/" + id).get("negativeRating").asInt());
			assertTrue(host.runUntil(() -> confirmDialog(main) == null, 5000));
		} finally {
			host.stop();
		}
	}

	@Test
	public void onlyTheReportingPhoneMayDeleteAnIncident() throws Exception {
		AppHost host = AppHost.start();
		try {
			// this phone's id from an earlier run, under which it reported one of the incidents
			host.app.getSharedPreferences("travelers_user_sp", Context.MODE_PRIVATE).edit().putString("btt_buuid", "this-phone").commit();
			// Posted directly to the backend under that id, 0.004 degrees north, about 445 m.
			final int own = host.rest("POST", "/incidents", "{\"type\":\"warning\",\"severity\":10,\"buuId\":\"this-phone\",\"description\":\"mine\","
					+ "\"location\":{\"latitude\":" + (LAT + 0.004) + ",\"longitude\":" + LNG + "}}").get("id").asInt();
			// south of the phone, clear of its location marker, which takes the taps on it
			final int others = MapLayersTest.seedIncident(host, "warning", 10, LAT - 0.008, LNG);
			final MainActivity main = host.startMain();
			final GoogleMap map = MapLayersTest.mapShown(host, main);
			// Both pins must be on the map before either is tapped.
			assertTrue(host.runUntil(() -> MapLayersTest.markers(map, "INCIDENT").size() == 2, 10000));

			DialogFragment detail = openDetail(host, main, map, others);
			assertEquals(View.GONE, detail.getView().findViewById(ViewIds.buttonDeleteIncident).getVisibility());
			// Dismissed so that openDetail's lookup by the same tag waits for the next pin's
			// dialog.
			detail.dismiss();

			detail = openDetail(host, main, map, own);
			detail.getView().findViewById(ViewIds.buttonDeleteIncident).performClick();
			// After the delete only the other phone's incident remains on the backend.
			assertTrue("not deleted", host.runUntil(() -> incidents(host).size() == 1, 10000));
			assertEquals(others, incidents(host).get(0).get("id").asInt());
			assertTrue(host.runUntil(() -> host.clickDialogButton(StringResources.okay), 5000));
			// The ids are strings, hence the "" + others conversion; the remaining pin must be the
			// other phone's.
			assertEquals("" + others, MapLayersTest.ids(MapLayersTest.markers(map, "INCIDENT")).iterator().next());
			assertEquals(1, MapLayersTest.markers(map, "INCIDENT").size());
		} finally {
			host.stop();
		}
	}

	/**
	 * Returns null until the send has added the "thank_you" fragment; the cast needs the report
	 * screen to be a FragmentActivity.
	 */
	private static DialogFragment thanks(Activity report) {
		return (DialogFragment) ((FragmentActivity) report).getSupportFragmentManager().findFragmentByTag("thank_you");
	}

	/** Taps the incident's pin; returns the detail dialog it opens. */
	private static DialogFragment openDetail(AppHost host, final MainActivity main, GoogleMap map, int incidentId) {
		Marker pin = null;
		// Keeps the last incident pin whose snippet ends in "-" plus the id; the dash keeps id 1
		// from matching a snippet ending in 11.
		for (Marker marker : MapLayersTest.markers(map, "INCIDENT")) {
			if (marker.getSnippet().endsWith("-" + incidentId)) {
				pin = marker;
			}
		}
		assertNotNull("no pin " + incidentId, pin);
		AppHost.tapMarker(MapLayersTest.mapView(main), map, pin);
		// The dialog can exist before it shows, so both getDialog() and isShowing() are checked.
		assertTrue("no detail", host.runUntil(() -> {
			DialogFragment shown = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("incident_dialog");
			return shown != null && shown.getDialog() != null && shown.getDialog().isShowing();
		}, 5000));
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("incident_dialog");
	}

	/** A GPS fix of the phone driving north at 20 m/s. */
	private static void drive(AppHost host) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		// A 5 m accuracy, 20 m/s speed and bearing 0, due north, so the incident seeded north of
		// the phone lies ahead.
		fix.setAccuracy(5f);
		fix.setSpeed(20f);
		fix.setBearing(0f);
		// Both clocks are set to now so each fix is as recent as the app's clocks.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The shadow LocationManager hands the fix to the app's registered location listeners.
		shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private static DialogFragment confirmDialog(MainActivity main) {
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("confirm_incident_dialog");
		// Null unless the dialog is on screen, so callers can wait for it to appear or to close.
		return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
	}

	private static List<JsonNode> incidents(AppHost host) {
		List<JsonNode> list = new ArrayList<JsonNode>();
		// The backend answers with an object whose "incidents" array is copied into a list for
		// size() and get().
		for (JsonNode incident : rest(host, "/incidents").get("incidents")) {
			list.add(incident);
		}
		return list;
	}

	private static JsonNode rest(AppHost host, String path) {
		try {
			return host.rest("GET", path, null);
		} catch (java.io.IOException e) {
			// Rethrown unchecked so the runUntil lambdas can call this helper.
			throw new IllegalStateException(e);
		}
	}
}
