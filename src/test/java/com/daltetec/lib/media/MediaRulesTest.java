/*
 * Checks two rules of saved cameras and locations. The signed-out test finds no favourite button
 * on a camera preview and a sign-in prompt both when My Locations opens and when its add button is
 * pressed; cancel closes the prompt and OK starts the sign-in screen. The signed-in test seeds one
 * camera and one location through REST, removes each from its list, waits until the backend and
 * the cached camera list are cleared, then leaves and reopens both lists to see that neither
 * reappears. Drawer rows 4 and 5 open My Cameras and My Locations.
 */
package com.daltetec.lib.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.requests.MyCamerasRequest;
import com.daltetec.lib.ui.LoginSignUpActivity;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.dialogs.CameraPreviewDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules saved cameras and locations rest on: saving needs an account, and a list the app
 * keeps in its cache is fetched again after a removal.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

	@Test
	public void signedOutUserIsAskedToSignInInsteadOfSaving() throws Exception {
		AppHost host = AppHost.start();
		try {
			final MainActivity main = host.startMain();

			// a camera's preview offers no favourite button
			CameraPreviewDialog preview = openCameraPreview(host, main, 101);
			assertEquals(View.GONE, preview.getView().findViewById(ViewIds.imageButtonFavourite).getVisibility());
			// The back press closes the preview before the drawer is used.
			preview.getDialog().onBackPressed();

			// My Locations asks to sign in when it opens, and again when a new location is wanted
			String prompt = host.app.getString(StringResources.please_login_tile) + "\n\n" + host.app.getString(StringResources.please_login_setup_mylocations);
			host.openDrawerRow(main, 5);
			assertTrue("no prompt", host.runUntil(() -> AppHost.showingDialog() != null, 5000));
			assertEquals(prompt, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Cancel must close the prompt without opening anything else.
			assertTrue(host.clickDialogButton(StringResources.please_login_cancel));
			assertNull(AppHost.showingDialog());

			// The add button on the still-open My Locations screen must raise the same prompt.
			main.findViewById(ViewIds.buttonRight).performClick();
			assertTrue("no prompt", host.runUntil(() -> AppHost.showingDialog() != null, 5000));
			assertEquals(prompt, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertTrue(host.clickDialogButton(StringResources.please_login_ok));
			// OK must start the sign-in screen.
			assertNotNull("sign-in not opened", host.nextStarted(LoginSignUpActivity.class));
		} finally {
			host.stop();
		}
	}

	@Test
	public void removedCameraAndLocationStayRemovedWhenTheirListsOpenAgain() throws Exception {
		AppHost host = AppHost.start();
		try {
			// After sign-up the /users/me calls act for this new user.
			host.signUp("{\"email\":\"rules@example.com\",\"password\":\"secret\"}");
			host.rest("POST", "/users/me/cameras", "{\"id\":101}");
			host.rest("POST", "/users/me/locations", "{\"name\":\"Office\",\"address\":\"100 Queen St W\",\"position\":{\"latitude\":43.6525,\"longitude\":-79.3839}}");
			final MainActivity main = host.startMain();

			// each list is fetched and kept in the cache, then its row removed
			host.openDrawerRow(main, 4);
			assertTrue("camera not listed", host.runUntil(() -> rows(main, ViewIds.myCamerasListView) == 1, 5000));
			// The context menu's remove entry on the single row deletes the camera.
			assertTrue(host.chooseFromContextMenu(list(main, ViewIds.myCamerasListView).getChildAt(0), StringResources.remove));
			assertTrue("camera not deleted", host.runUntil(() -> saved(host, "/users/me/cameras", "myCameras") == 0, 5000));
			// the answer drops the kept list (on a thread of its own) before the user leaves the screen
			assertTrue("kept list not dropped", host.runUntil(() -> !host.cached(MyCameras.class, MyCamerasRequest.createCacheKey()), 5000));

			host.openDrawerRow(main, 5);
			// the phone's own position comes first
			assertTrue("location not listed", host.runUntil(() -> rows(main, ViewIds.myLocationsListView) == 2, 5000));
			// Row 1 is the saved location, since row 0 is the phone's position.
			assertTrue(host.chooseFromContextMenu(list(main, ViewIds.myLocationsListView).getChildAt(1), StringResources.remove));
			assertTrue("location not deleted", host.runUntil(() -> saved(host, "/users/me/locations", "favoriteLocations") == 0, 5000));

			// Going to row 0 and back leaves the screen, so My Cameras is loaded again rather than
			// still shown.
			host.openDrawerRow(main, 0);
			host.openDrawerRow(main, 4);
			// A list with no rows shows the no-cameras heading once the loading overlay is gone.
			assertTrue("removed camera shown", host.runUntil(() -> loaded(main) && main.findViewById(ViewIds.noCamerasHeading).isShown(), 5000));
			assertEquals(0, rows(main, ViewIds.myCamerasListView));
			host.openDrawerRow(main, 5);
			// Waits for any rows, then requires exactly one, the phone's position, so a reloaded
			// removed location would give 2.
			assertTrue("list not loaded", host.runUntil(() -> loaded(main) && rows(main, ViewIds.myLocationsListView) > 0, 5000));
			assertEquals("removed location shown", 1, rows(main, ViewIds.myLocationsListView));
		} finally {
			host.stop();
		}
	}

	/**
	 * Turns the camera layer on, takes the map from the map fragment nested in the content
	 * fragment, waits up to 10 s for the marker, taps it and waits for the "camera_dialog"
	 * fragment.
	 */
	private static CameraPreviewDialog openCameraPreview(AppHost host, final MainActivity main, final int cameraId) {
		main.findViewById(ViewIds.imageButtonCameras).performClick();
		final GoogleMap map = ((TNSupportMapFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame)
				.getChildFragmentManager().findFragmentById(ViewIds.map_frame)).getMap();
		assertTrue("no camera marker", host.runUntil(() -> cameraMarker(map, cameraId) != null, 10000));
		AppHost.tapMarker(main.findViewById(ViewIds.map_frame), map, cameraMarker(map, cameraId));
		assertTrue("no preview", host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("camera_dialog") != null, 5000));
		return (CameraPreviewDialog) main.getSupportFragmentManager().findFragmentByTag("camera_dialog");
	}

	private static Marker cameraMarker(GoogleMap map, int cameraId) {
		// Camera markers carry the title "CAMERA" and a snippet ending in "-" plus the camera id.
		return AppHost.marker(map, marker -> "CAMERA".equals(marker.getTitle()) && marker.getSnippet().endsWith("-" + cameraId));
	}

	private static ListView list(MainActivity main, int id) {
		return (ListView) main.findViewById(id);
	}

	/** Rows the list shows; 0 while it is hidden. */
	private static int rows(MainActivity main, int id) {
		ListView list = list(main, id);
		// getChildCount counts the row views the list holds, not the adapter's items.
		return list != null && list.isShown() ? list.getChildCount() : 0;
	}

	/** Whether the screen's loading overlay is gone. */
	private static boolean loaded(MainActivity main) {
		View loading = main.findViewById(ViewIds.progressBarMainContent);
		// A missing overlay also counts as not loaded.
		return loading != null && !loading.isShown();
	}

	private static int saved(AppHost host, String path, String field) {
		try {
			// Counts the entries of the named array field; a failed request fails the test.
			return host.rest("GET", path, null).get(field).size();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
