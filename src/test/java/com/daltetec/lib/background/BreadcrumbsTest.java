package com.daltetec.lib.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.helpers.UserSession;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The breadcrumb service the start runs posts the phone's GPS positions, taken while it moves, to
 * the backend's breadcrumbs form endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class BreadcrumbsTest {

	@Test
	public void movingPhonePostsItsPositions() throws Exception {
		final AppHost host = AppHost.start();
		try {
			host.startMain();
			final ShadowLocationManager gps = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
			final double[] lat = { 43.6532 };
			// a new fix each turn, of which the GPS hands the service one every 20 s as it asked; the
			// service samples at most every 10 s and sends after 5 samples or 50 s
			assertTrue("nothing posted", host.runUntil(() -> {
				lat[0] += 0.0001;
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(lat[0]);
				fix.setLongitude(-79.3832);
				fix.setSpeed(15f);
				fix.setAccuracy(8f);
				fix.setTime(System.currentTimeMillis());
				fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
				gps.simulateLocation(fix);
				return !host.backend.getBreadcrumbs().isEmpty();
			}, 90000));

			// the query gives the number of positions, the form body the device and the positions
			String[] queryAndBody = host.backend.getBreadcrumbs().get(0).split("\n", 2);
			String[] form = queryAndBody[1].split("&");
			assertEquals("deviceid=" + URLEncoder.encode(UserSession.getInstance().getBuuid(), "UTF-8"), form[0]);
			assertTrue(form[1], form[1].startsWith("positions="));
			String[] positions = form[1].substring("positions=".length()).split(",");
			assertTrue(queryAndBody[0], queryAndBody[0].endsWith("&breadcrumbs=" + positions.length));
			for (String position : positions) {
				// lat,lng,speed,bearing,,,,,provider,time,accuracy
				String[] values = URLDecoder.decode(position, "UTF-8").split(",", -1);
				assertEquals(position, 11, values.length);
				assertTrue(position, Double.parseDouble(values[0]) > 43.6532);
				assertEquals("15.0", values[2]);
				assertEquals("gps", values[8]);
				assertEquals("8.0", values[10]);
			}
		} finally {
			host.stop();
		}
	}
}
