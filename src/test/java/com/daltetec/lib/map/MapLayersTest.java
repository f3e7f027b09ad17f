package com.daltetec.lib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.MapHomeFragment;
import com.daltetec.lib.ui.TWNInterstitialFlyOutActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The map home's layers: what each layer button puts on the map around the phone, how incident
 * pins look and which the severity setting lets through, and the background refresh that updates
 * the incident layer by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {

	/** Where the host puts the phone. */
	private static final double LAT = 43.6532, LNG = -79.3832;

	@Test
	public void layerButtonsShowBackendContentAroundThePhone() throws Exception {
		AppHost host = AppHost.start();
		try {
			seedIncident(host, "accident", 5, LAT + 0.004, LNG - 0.006);
			final MainActivity main = host.startMain();
			final GoogleMap map = mapShown(host, main);
			// the incidents and videos layers are on from the start, on the phone's position
			assertTrue("no incident pin", host.runUntil(() -> markers(map, "INCIDENT").size() == 1, 10000));
			assertEquals(new LatLng(LAT + 0.004, LNG - 0.006), markers(map, "INCIDENT").get(0).getPosition());
			assertFalse(ShadowToast.showedToast(main.getString(StringResources.zoom_in_turn_on_layer)));

			main.findViewById(ViewIds.imageButtonCameras).performClick();
			final Set<String> cameras = seedIn("cameras.json", "id", "position", map);
			assertTrue("no seed camera in view", !cameras.isEmpty());
			assertTrue("cameras shown " + ids(markers(map, "CAMERA")) + ", not " + cameras,
					host.runUntil(() -> ids(markers(map, "CAMERA")).equals(cameras), 10000));

			final Set<String> videos = seedIn("videos.json", "block_id", "centre_point", map);
			assertTrue("no seed video in view", !videos.isEmpty());
			assertTrue("videos shown " + ids(markers(map, "VIDEO")) + ", not " + videos,
					host.runUntil(() -> ids(markers(map, "VIDEO")).equals(videos), 10000));

			main.findViewById(ViewIds.imageButtonWeather).performClick();
			final TextView temperature = (TextView) main.findViewById(ViewIds.textViewTemprature);
			assertTrue("no temperature", host.runUntil(() -> temperature.isShown(), 10000));
			// the seed city nearest to the phone, in Celsius for a signed-out user in Canada
			assertEquals("21", temperature.getText().toString());
			assertEquals(main.getString(StringResources.unit_celsius), ((TextView) main.findViewById(ViewIds.textViewTemratureUnit)).getText().toString());

			main.findViewById(ViewIds.linearLayoutWeatherOverlayWrapper).performClick();
			Intent flyout = shadowOf(main).getNextStartedActivity();
			assertEquals(TWNInterstitialFlyOutActivity.class.getName(), flyout.getComponent().getClassName());
			assertEquals("CITY01", flyout.getStringExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode"));
			assertTrue(host.start(flyout).get().findViewById(ViewIds.buttonTWNMobileWeb).isShown());
		} finally {
			host.stop();
		}
	}

	@Test
	public void pinsTakeTheSeverityColourAndTheSettingDecidesWhichShow() throws Exception {
		AppHost host = AppHost.start();
		try {
			// the user chose "Major and moderate" and left construction off in the settings
			PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("pref_incidents_severity", "14")
					.putBoolean("pref_key_show_constructions", false).commit();
			int major = seedIncident(host, "accident", 5, LAT + 0.004, LNG);
			int moderate = seedIncident(host, "warning", 10, LAT - 0.004, LNG);
			seedIncident(host, "accident", 18, LAT, LNG + 0.006);
			seedIncident(host, "work", 5, LAT, LNG - 0.006);
			final MainActivity main = host.startMain();
			final GoogleMap map = mapShown(host, main);

			assertTrue("pins " + ids(markers(map, "INCIDENT")),
					host.runUntil(() -> markers(map, "INCIDENT").size() == 2, 10000));
			assertEquals(new TreeSet<String>(Arrays.asList("" + major, "" + moderate)), ids(markers(map, "INCIDENT")));
			for (Marker marker : markers(map, "INCIDENT")) {
				// reports by users get the user pin in the colour of their severity
				assertEquals(marker.getSnippet(), marker.getSnippet().endsWith("-" + major) ? DrawableIds.ic_mappin_ugc_red : DrawableIds.ic_mappin_ugc_orange, icon(marker));
			}
		} finally {
			host.stop();
		}
	}

	@Test
	public void cachedAreaIsReadFromTheCacheAndTheRestFromTheBackend() throws Exception {
		AppHost host = AppHost.start();
		try {
			final MainActivity main = host.startMain();
			final GoogleMap map = mapShown(host, main);
			// reported after the start's refresh of the area around the phone (20 km, see
			// mapcontents_cache_radius), on either side of that area's north edge
			double edge = LAT + Math.toDegrees(20000d / 6371000d);
			int outside = seedIncident(host, "accident", 5, edge + 0.008, LNG);
			seedIncident(host, "accident", 5, edge - 0.008, LNG);

			// the user pans the map onto the edge
			map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(edge, LNG)));
			assertTrue("pins " + ids(markers(map, "INCIDENT")),
					host.runUntil(() -> markers(map, "INCIDENT").size() > 0, 10000));
			host.runUntil(() -> false, 2500);
			assertEquals(new TreeSet<String>(Arrays.asList("" + outside)), ids(markers(map, "INCIDENT")));
		} finally {
			host.stop();
		}
	}

	@Test
	public void backgroundRefreshPutsNewIncidentsOnTheShownLayer() throws Exception {
		AppHost host = AppHost.start();
		try {
			// the backend's incidents go stale at once, so each 30 s round of the refresh service fetches them
			host.backend.setConfigValue("incidents_cache_duration", 0);
			final MainActivity main = host.startMain();
			final GoogleMap map = mapShown(host, main);
			host.runUntil(() -> false, 1000);
			assertEquals(0, markers(map, "INCIDENT").size());

			int id = seedIncident(host, "accident", 5, LAT + 0.004, LNG);
			// no camera move: only the service's broadcast makes the map ask its cache again
			assertTrue("new incident not shown", host.runUntil(() -> markers(map, "INCIDENT").size() == 1, 45000));
			assertEquals("" + id, ids(markers(map, "INCIDENT")).iterator().next());
		} finally {
			host.stop();
		}
	}

	// ---- the map as the user sees it ----

	/**
	 * The map of the home screen once it has centred on the phone.
	 */
	static GoogleMap mapShown(AppHost host, final MainActivity main) {
		host.runUntil(() -> main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame) instanceof MapHomeFragment, 5000);
		MapHomeFragment home = (MapHomeFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
		final GoogleMap map = ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(ViewIds.map_frame)).getMap();
		assertTrue("map not centred", host.runUntil(() -> map.getCameraPosition().zoom >= 13f, 5000));
		return map;
	}

	/** The view of the home screen's map, which takes the taps. */
	static View mapView(MainActivity main) {
		MapHomeFragment home = (MapHomeFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
		return home.getChildFragmentManager().findFragmentById(ViewIds.map_frame).getView();
	}

	/**
	 * The visible markers of one kind ("INCIDENT", "CAMERA", "VIDEO").
	 */
	static List<Marker> markers(GoogleMap map, String kind) {
		List<Marker> found = new ArrayList<Marker>();
		for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map, "markers")) {
			if (kind.equals(marker.getTitle()) && MapObjects.isVisible(marker)) {
				found.add(marker);
			}
		}
		return found;
	}

	/** The ids the markers carry after their index ("index-id"). */
	static Set<String> ids(List<Marker> markers) {
		Set<String> ids = new TreeSet<String>();
		for (Marker marker : markers) {
			ids.add(marker.getSnippet().substring(marker.getSnippet().indexOf('-') + 1));
		}
		return ids;
	}

	/** The drawable a marker is drawn with. */
	static int icon(Marker marker) {
		return ReflectionHelpers.<Integer>getField(ReflectionHelpers.getField(marker, "icon"), "resourceId");
	}

	/** Ids of the backend's seed items whose position lies in the map's visible region. */
	private static Set<String> seedIn(String seed, String idField, String positionField, GoogleMap map) throws Exception {
		LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
		Set<String> ids = new TreeSet<String>();
		for (JsonNode item : new ObjectMapper().readTree(new File(System.getProperty("backend.data", "stubs/backend/data"), seed))) {
			JsonNode position = item.get(positionField);
			if (visible.contains(new LatLng(position.get("latitude").asDouble(), position.get("longitude").asDouble()))) {
				ids.add(item.get(idField).asText());
			}
		}
		return ids;
	}

	private static long cachedVideos() {
		try {
			return TNCacheDataBaseHelper.isInstanceNull() ? 0 : TNCacheDataBaseHelper.getInstance().getBlockVideosDao().countOf();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * An incident someone reported to the backend; returns its id.
	 */
	static int seedIncident(AppHost host, String type, int severity, double lat, double lng) throws Exception {
		return host.rest("POST", "/incidents", "{\"type\":\"" + type + "\",\"severity\":" + severity + ",\"buuId\":\"another-phone\",\"direction\":\"N\","
				+ "\"description\":\"" + type + " " + severity + "\",\"location\":{\"latitude\":" + lat + ",\"longitude\":" + lng + "}}").get("id").asInt();
	}
}
