package com.daltetec.lib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.ui.CreateTripFlyOutActivity;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.TripReportActivity;
import com.daltetec.lib.widgets.GooglePlaceAutoCompleteTextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Addresses typed or picked, resolved by the replacement's places and geocoding services (seed
 * places of stubs/backend/data/places.json): the map's search, a trip to a typed address and a
 * maps link with coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

	private static final LatLng UNION_STATION = new LatLng(43.6453, -79.3806);
	private static final LatLng HARBOUR_POINT = new LatLng(43.6426, -79.3871);

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void mapSearchOffersSeedPlacesAndFindsTypedAddresses() throws Exception {
		MainActivity main = host.startMain();
		GoogleMap map = MapLayersTest.mapShown(host, main);
		GooglePlaceAutoCompleteTextView search = (GooglePlaceAutoCompleteTextView) ((ViewGroup) main.findViewById(ViewIds.customViewWrapper)).getChildAt(0);
		search.requestFocus();

		// part of a place's name, in another case, offers it; picking it drops the marker there
		search.setText("harbour poi");
		assertTrue("no suggestion", host.runUntil(() -> search.getAdapter().getCount() == 1, 5000));
		assertEquals("Harbour Point Tower, 290 Bremner Blvd, Toronto, ON, Canada", search.getAdapter().getItem(0).toString());
		// the field shows its list when the results come; Robolectric's window reports itself
		// gone, which keeps the view from doing so by itself
		search.showDropDown();
		ListPopupWindow suggestions = ReflectionHelpers.getField(search, "mPopup");
		assertTrue(host.runUntil(() -> suggestions.getListView().getChildCount() == 1, 5000));
		suggestions.performItemClick(0);
		assertTrue("no marker at the place", host.runUntil(() -> searchMarkerAt(map, HARBOUR_POINT), 10000));

		// typed text and Search
		search.setText("65 front st w, toronto");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue("no marker at the address", host.runUntil(() -> searchMarkerAt(map, UNION_STATION), 10000));

		// unknown text
		search.setText("Nowhere Lane");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue("not reported", host.runUntil(() -> ShadowToast.showedToast(main.getString(StringResources.unable_find_address)), 10000));
		assertTrue(searchMarkerAt(map, UNION_STATION));
	}

	@Test
	public void tripFromMyLocationToATypedAddressOpensItsReport() throws Exception {
		MainActivity main = host.startMain();
		main.findViewById(ViewIds.imageButtonRight).performClick();
		CreateTripFlyOutActivity create = (CreateTripFlyOutActivity) host.start(host.started(CreateTripFlyOutActivity.class)).get();
		assertEquals(main.getString(StringResources.my_location), ((TextView) create.findViewById(ViewIds.startA)).getText().toString());
		EditText end = (EditText) create.findViewById(ViewIds.endB);
		// text the seed does not know
		end.setText("Nowhere Lane");
		create.findViewById(ViewIds.createRoute).performClick();
		assertTrue("not reported", host.runUntil(() -> AppHost.showingDialog() != null, 10000));
		assertEquals(create.getString(StringResources.end_address_required), shadowOf((AlertDialog) AppHost.showingDialog()).getMessage().toString());
		AppHost.showingDialog().dismiss();

		end.setText("Union Station");
		create.findViewById(ViewIds.createRoute).performClick();

		TripReportActivity report = (TripReportActivity) host.start(host.started(TripReportActivity.class)).get();
		// the route from the phone to the seed place
		TextView distance = (TextView) report.findViewById(ViewIds.distanceText);
		assertTrue("no route on the report: " + distance.getText(), host.runUntil(() -> "903 m".contentEquals(distance.getText()), 10000));
	}

	@Test
	public void mapsLinkWithCoordinatesFillsTheEndAddress() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?daddr=43.6426,-79.3871"));
		link.setClassName(host.app, MainActivity.class.getName());
		host.start(link);
		// the flyout with the link's point (a first launch also opens an empty one)
		Intent opened;
		do {
			opened = host.nextStarted(CreateTripFlyOutActivity.class);
		} while (!opened.hasExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endLocation"));
		CreateTripFlyOutActivity create = (CreateTripFlyOutActivity) host.start(opened).get();
		TextView end = (TextView) create.findViewById(ViewIds.endB);
		assertTrue("end address " + end.getText(), host.runUntil(() -> "290 Bremner Blvd, Toronto, Ontario".contentEquals(end.getText()), 10000));

		// the label is looked up by its text: the trip ends at the seed place
		create.findViewById(ViewIds.createRoute).performClick();
		host.start(host.started(TripReportActivity.class));
		List<WayPoint> points = ReportHelper.getInstance().getRouteReport().getWaypoints();
		assertEquals(HARBOUR_POINT.latitude, points.get(points.size() - 1).getLatitude(), 1e-9);
		assertEquals(HARBOUR_POINT.longitude, points.get(points.size() - 1).getLongitude(), 1e-9);
	}

	/** Whether a marker without a title (the search's) stands on the place. */
	private static boolean searchMarkerAt(GoogleMap map, LatLng place) {
		return AppHost.marker(map, m -> m.getTitle() == null && Math.abs(m.getPosition().latitude - place.latitude) < 1e-9
				&& Math.abs(m.getPosition().longitude - place.longitude) < 1e-9) != null;
	}
}
