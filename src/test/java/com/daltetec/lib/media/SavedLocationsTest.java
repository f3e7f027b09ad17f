/*
 * Signs up, opens My Locations, and adds a location through the add screen's address search,
 * saving it under a new name. The add screen's result is handed back to the main activity, after
 * which the list must show the new row and the backend must hold its name, address and position.
 * Removing the row from its context menu must empty the backend and shrink the list back to the
 * phone's own position.
 */
package com.daltetec.lib.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.requests.MyLocationsRequest;
import com.daltetec.lib.ui.AddLocationActivity;
import com.daltetec.lib.ui.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A location added from My Locations is listed there and removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedLocationsTest {

	/** A seed place's address, as the user types it. */
	static final String ADDRESS = "100 Queen St W, Toronto";

	@Test
	public void addedLocationIsListedAndRemoved() throws Exception {
		AppHost host = AppHost.start();
		try {
			host.signUp("{\"email\":\"loc@example.com\",\"password\":\"secret\"}");
			final MainActivity main = host.startMain();
			host.openDrawerRow(main, 5);
			final ListView list = (ListView) main.findViewById(ViewIds.myLocationsListView);
			// the phone's own position comes first
			assertTrue("no list", host.runUntil(() -> list.isShown() && list.getChildCount() == 1, 5000));

			main.findViewById(ViewIds.buttonRight).performClick();
			// The add button only records the intent; host.start runs it.
			Intent add = host.nextStarted(AddLocationActivity.class);
			assertNotNull("add screen not opened", add);
			final AddLocationActivity screen = (AddLocationActivity) host.start(add).get();
			// The search field is the first child of the wrapper view.
			TextView search = (TextView) ((ViewGroup) screen.findViewById(ViewIds.customViewWrapper)).getChildAt(0);
			search.setText(ADDRESS);
			// Starts the search as the keyboard's search key would.
			search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// The field counts as done once it is enabled again after the lookup.
			assertTrue("address not found", host.runUntil(() -> search.isEnabled(), 5000));
			EditText name = (EditText) screen.findViewById(ViewIds.locatioNameText);
			// The found address fills the name field until it is overwritten.
			assertEquals(ADDRESS, name.getText().toString());
			name.setText("Office");
			screen.findViewById(ViewIds.saveMyLocationButton).performClick();
			// Saving finishes the add screen.
			assertTrue("not saved", host.runUntil(() -> screen.isFinishing(), 10000));
			// the save drops the kept list (on a thread of its own) while the screen closes
			assertTrue("kept list not dropped", host.runUntil(() -> !host.cached(MyLocations.class, MyLocationsRequest.createCacheKey()), 5000));
			// Robolectric does not return results by itself, so the screen's result code and
			// intent are handed to main here.
			shadowOf(main).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

			// the list was fetched and cached when the screen opened: the save drops that cache
			assertTrue("not listed", host.runUntil(() -> list.getChildCount() == 2, 5000));
			assertEquals("Office", text(list.getChildAt(1), ViewIds.textViewMyLocation));
			assertEquals(ADDRESS, text(list.getChildAt(1), ViewIds.textViewAddress));
			// The only saved location is the first of the array, with the seed place's position
			// checked to 1e-9 degrees.
			JsonNode saved = host.rest("GET", "/users/me/locations", null).get("favoriteLocations").get(0);
			assertEquals("Office", saved.get("name").asText());
			assertEquals(ADDRESS, saved.get("address").asText());
			assertEquals(43.6525, saved.get("position").get("latitude").asDouble(), 1e-9);
			assertEquals(-79.3839, saved.get("position").get("longitude").asDouble(), 1e-9);

			assertTrue(host.chooseFromContextMenu(list.getChildAt(1), StringResources.remove));
			// The backend empties first, then the list drops back to the phone's position alone.
			assertTrue("not deleted", host.runUntil(() -> savedLocations(host) == 0, 5000));
			assertTrue("still listed", host.runUntil(() -> list.getChildCount() == 1, 5000));
		} finally {
			host.stop();
		}
	}

	private static int savedLocations(AppHost host) {
		try {
			return host.rest("GET", "/users/me/locations", null).get("favoriteLocations").size();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
