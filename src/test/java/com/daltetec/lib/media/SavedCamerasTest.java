package com.daltetec.lib.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.dialogs.CameraPreviewDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera tapped on the map becomes one of My Cameras through its preview's favourite button (a
 * second tap removes it), and is removed from My Cameras again.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedCamerasTest {

	@Test
	public void favouriteCameraFromMapIsListedInMyCamerasAndRemoved() throws Exception {
		AppHost host = AppHost.start();
		try {
			host.signUp("{\"email\":\"cam@example.com\",\"password\":\"secret\"}");
			final MainActivity main = host.startMain();

			// cameras layer on, then the marker of seed camera 101 (where the phone is)
			main.findViewById(ViewIds.imageButtonCameras).performClick();
			final GoogleMap map = homeMap(main);
			assertTrue("no camera marker", host.runUntil(() -> cameraMarker(map, 101) != null, 10000));
			AppHost.tapMarker(main.findViewById(ViewIds.map_frame), map, cameraMarker(map, 101));
			assertTrue("no preview", host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("camera_dialog") != null, 5000));
			final CameraPreviewDialog preview = (CameraPreviewDialog) main.getSupportFragmentManager().findFragmentByTag("camera_dialog");
			assertEquals("Highway 1 at Main Street", text(preview.getView(), ViewIds.textViewCameraTitle));

			final ImageView favourite = (ImageView) preview.getView().findViewById(ViewIds.imageButtonFavourite);
			tapStar(host, favourite, true);
			assertEquals("[101]", savedCameras(host));
			// in the same preview a second tap removes it and a third saves it again
			tapStar(host, favourite, false);
			assertEquals("[]", savedCameras(host));
			tapStar(host, favourite, true);
			preview.getDialog().onBackPressed();

			// the preview opened again shows the star on
			AppHost.tapMarker(main.findViewById(ViewIds.map_frame), map, cameraMarker(map, 101));
			assertTrue("no preview again", host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("camera_dialog") != preview
					&& main.getSupportFragmentManager().findFragmentByTag("camera_dialog") != null, 5000));
			final CameraPreviewDialog again = (CameraPreviewDialog) main.getSupportFragmentManager().findFragmentByTag("camera_dialog");
			assertTrue("star off", starShows(again.getView().findViewById(ViewIds.imageButtonFavourite), DrawableIds.ic_camera_fav_on));
			again.getDialog().onBackPressed();
			assertEquals("[101]", savedCameras(host));

			// the map cached the empty My Cameras list when it started: the favourite drops that cache
			host.openDrawerRow(main, 4);
			final ListView list = (ListView) main.findViewById(ViewIds.myCamerasListView);
			assertTrue("not listed", host.runUntil(() -> list.isShown() && list.getChildCount() == 1
					&& ((ImageView) list.getChildAt(0).findViewById(ViewIds.imageViewCamera)).getDrawable() != null, 10000));
			assertEquals("Highway 1 at Main Street", text(list.getChildAt(0), ViewIds.textViewCameraTitle));

			assertTrue(host.chooseFromContextMenu(list.getChildAt(0), StringResources.remove));
			assertTrue("still listed", host.runUntil(() -> !list.isShown() && main.findViewById(ViewIds.noCamerasHeading).isShown(), 5000));
			assertTrue("not deleted", host.runUntil(() -> savedCameras(host).equals("[]"), 5000));
		} finally {
			host.stop();
		}
	}

	/**
	 * Taps the star of camera 101's preview and waits until it shows the camera saved or not, and
	 * the session's saved-camera ids, by which the next tap decides, follow.
	 */
	private static void tapStar(AppHost host, ImageView star, boolean saved) {
		star.performClick();
		int icon = saved ? DrawableIds.ic_camera_fav_on : DrawableIds.ic_camera_fav_off;
		assertTrue("star not " + (saved ? "on" : "off"), host.runUntil(() -> star.isEnabled() && starShows(star, icon)
				&& UserSession.getInstance().getReportedIncidentList() != null
				&& UserSession.getInstance().getReportedIncidentList().contains(101) == saved, 10000));
	}

	private static boolean starShows(View star, int icon) {
		return shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId() == icon;
	}

	/** The marker of the seed camera on the map. */
	static Marker cameraMarker(GoogleMap map, int cameraId) {
		return AppHost.marker(map, marker -> "CAMERA".equals(marker.getTitle()) && marker.getSnippet().endsWith("-" + cameraId));
	}

	/** The map of the home screen. */
	static GoogleMap homeMap(MainActivity main) {
		return ((TNSupportMapFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.content_frame)
				.getChildFragmentManager().findFragmentById(ViewIds.map_frame)).getMap();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The ids of the cameras the backend holds for the user. */
	private static String savedCameras(AppHost host) {
		StringBuilder ids = new StringBuilder();
		JsonNode items;
		try {
			items = host.rest("GET", "/users/me/cameras", null).get("myCameras");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		for (JsonNode item : items) {
			ids.append(ids.length() == 0 ? "" : ",").append(item.get("id").asInt());
		}
		return "[" + ids + "]";
	}
}
