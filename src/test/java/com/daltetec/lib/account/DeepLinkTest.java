package com.daltetec.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.incident.LocationUrlParser;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.ui.CreateTripFlyOutActivity;
import com.daltetec.lib.ui.InformationFragment;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.MapHomeFragment;
import com.daltetec.lib.ui.SignInOrSignUpFragment;
import com.daltetec.lib.ui.SlidingMenuFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A link of the app's own scheme opens the main screen at the drawer row its "p" parameter names;
 * a geo: link opens the create-trip screen to the place it names.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	@Test
	public void deepLinkOpensTheNamedRow() throws Exception {
		AppHost host = AppHost.start();
		try {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("daltetec://traffic?p=my_account")).addCategory(Intent.CATEGORY_BROWSABLE);
			List<ResolveInfo> handlers = host.app.getPackageManager().queryIntentActivities(link, 0);
			assertEquals("link handlers", 1, handlers.size());
			link.setClassName(host.app, handlers.get(0).activityInfo.name);

			MainActivity main = (MainActivity) host.start(link).get();
			host.runUntil(() -> true, 0);

			Fragment shown = main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
			assertTrue("signed-out account row shows " + shown, shown instanceof SignInOrSignUpFragment);
			SlidingMenuFragment drawer = (SlidingMenuFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.menu_frame);
			assertEquals("drawer row selected", 7, drawer.getSelectedItem());

			// the drawer's last row, laid out on the phone's screen; Back returns home
			main = (MainActivity) host.start(new Intent(link).setData(Uri.parse("daltetec://traffic?p=information"))).get();
			host.runUntil(() -> true, 0);
			assertTrue(main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame) instanceof InformationFragment);
			// signed out, the settings page's parameters still follow a "?"
			String page = shadowOf((WebView) main.findViewById(ViewIds.webViewSettings)).getLastLoadedUrl();
			assertTrue(page, page.contains("#menu?language=") && page.contains("&device="));
			main.onBackPressed();
			host.runUntil(() -> true, 0);
			assertTrue(main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame) instanceof MapHomeFragment);

			// a link without "p" opens the map home
			main = (MainActivity) host.start(new Intent(link).setData(Uri.parse("daltetec://traffic"))).get();
			host.runUntil(() -> true, 0);
			assertTrue(main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame) instanceof MapHomeFragment);
		} finally {
			host.stop();
		}
	}

	@Test
	public void geoLinksOpenCreateTripToThePlace() throws Exception {
		AppHost host = AppHost.start();
		try {
			Activity trip = host.start(createTripFrom(host, "geo:0,0?q=Union%20Station")).get();
			assertEquals("Union Station", ((TextView) trip.findViewById(ViewIds.endB)).getText().toString());

			// the end address of coordinates comes from the phone's geocoder
			Intent atCoordinates = createTripFrom(host, "geo:43.6426,-79.3871?z=12");
			LatLng end = (LatLng) atCoordinates.getSerializableExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endLocation");
			assertEquals(43.6426, end.getLatitude(), 1e-9);
			assertEquals(-79.3871, end.getLongitude(), 1e-9);
			TextView endAddress = (TextView) host.start(atCoordinates).get().findViewById(ViewIds.endB);
			assertTrue("end address " + endAddress.getText(), host.runUntil(() -> "290 Bremner Blvd, Toronto, Ontario".contentEquals(endAddress.getText()), 10000));
			// a link of coordinates alone is taken too
			assertTrue(new LocationUrlParser().parse("geo:43.6426,-79.3871"));
			// and one with a parameter that has no value is turned down
			assertFalse(new LocationUrlParser().parse("geo:43.6426,-79.3871?z"));
		} finally {
			host.stop();
		}
	}

	/** Opens the geo: link in the app that takes it; the create-trip screen it starts. */
	private static Intent createTripFrom(AppHost host, String uri) throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		List<ResolveInfo> handlers = host.app.getPackageManager().queryIntentActivities(link, 0);
		assertEquals("geo handlers", 1, handlers.size());
		host.start(link.setClassName(host.app, handlers.get(0).activityInfo.name));
		Intent trip;
		// passes over the create-trip screen the map behind opens on the first launch
		while ((trip = host.nextStarted(CreateTripFlyOutActivity.class)) != null && trip.hasExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.firstTimeLaunch")) {
		}
		assertNotNull("no create-trip screen", trip);
		return trip;
	}
}
