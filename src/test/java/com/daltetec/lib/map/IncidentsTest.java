package com.daltetec.lib.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.ui.IncidentDetailActivity;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.ui.dialogs.AddIncidentCommentDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.GoogleMap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Incidents around the phone: the drawer's list, and the detail of one with its comments, where
 * the user adds one (also with a photo), flags another's and deletes his own.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentsTest {

	private static final double LAT = 43.6532, LNG = -79.3832;

	@Test
	public void incidentsAroundMeListsTheNearOnesNearestFirst() throws Exception {
		AppHost host = AppHost.start();
		try {
			MapLayersTest.seedIncident(host, "accident", 5, LAT + 0.02, LNG);
			int nearest = MapLayersTest.seedIncident(host, "warning", 10, LAT, LNG + 0.005);
			host.rest("POST", "/incidents/" + nearest + "/comments", "{\"comment\":\"Debris on the road\",\"buuId\":\"another-phone\"}");
			// one phone says it is still there, another that it is gone, as the app rates
			host.rest("POST", "/incidents/" + nearest + "/ratings", "{\"incidentIsValid\":true,\"isFlagged\":false,\"buuId\":\"another-phone\"}");
			host.rest("POST", "/incidents/" + nearest + "/ratings", "{\"incidentIsValid\":false,\"isFlagged\":false,\"buuId\":\"a-third-phone\"}");
			// some 100 km away
			MapLayersTest.seedIncident(host, "accident", 5, LAT + 0.9, LNG);
			final MainActivity main = host.startMain();
			// the list reads the incidents that the map contents service stores once it has them, as a phone has them by the time its user opens the list
			assertTrue("incidents not stored", host.runUntil(() -> shadowOf(host.app).getBroadcastIntents().stream()
					.anyMatch(sent -> "Incidents".equals(sent.getStringExtra("com.daltetec.lib.recivers.ContentType"))), 10000));
			host.openDrawerRow(main, 2);

			final ListView list = (ListView) main.findViewById(ViewIds.incidentsAroundMeList);
			assertTrue("no list", host.runUntil(() -> list != null && list.isShown() && list.getChildCount() > 0, 10000));
			assertEquals(Arrays.asList("warning 10", "accident 5"), rowTexts(list, ViewIds.textViewIncidentDescription));

			// a row opens the incident's detail with its comments
			list.getChildAt(0).performClick();
			Activity detail = host.start(host.nextStarted(IncidentDetailActivity.class)).get();
			final ListView comments = (ListView) detail.findViewById(ViewIds.listViewComments);
			assertEquals("warning 10", ((TextView) detail.findViewById(ViewIds.textViewIncidentDescription)).getText().toString());
			assertEquals(Arrays.asList("Debris on the road"), comments(comments));
			assertEquals("1", ((TextView) detail.findViewById(ViewIds.textViewIncidentNumUserConfirmed)).getText().toString());
			assertEquals("1", ((TextView) detail.findViewById(ViewIds.textViewIncidentNumUserFlaged)).getText().toString());
		} finally {
			host.stop();
		}
	}

	@Test
	public void incidentDetailShowsCommentsTakesNewOnesAndFlagsAndDeletes() throws Exception {
		AppHost host = AppHost.start();
		try {
			final int id = MapLayersTest.seedIncident(host, "accident", 5, LAT + 0.004, LNG - 0.006);
			host.rest("POST", "/incidents/" + id + "/comments", "{\"comment\":\"Two lanes closed\",\"buuId\":\"another-phone\"}").get("id").asInt();
			host.rest("POST", "/incidents/" + id + "/ratings", "{\"incidentIsValid\":true,\"isFlagged\":false,\"buuId\":\"another-phone\"}");
			host.rest("POST", "/incidents/" + id + "/ratings", "{\"incidentIsValid\":false,\"isFlagged\":false,\"buuId\":\"a-third-phone\"}");
			host.signUp("{\"email\":\"driver@example.com\",\"password\":\"secret\",\"nickname\":\"Driver\"}");
			// the phone's shared storage, where the comment screen keeps a photo until it is on S3
			host.mountStorage();
			ActivityController<Activity> mainScreen = host.startMainScreen();
			final MainActivity main = (MainActivity) mainScreen.get();
			final GoogleMap map = MapLayersTest.mapShown(host, main);
			assertTrue("no pin", host.runUntil(() -> MapLayersTest.markers(map, "INCIDENT").size() == 1, 10000));

			AppHost.tapMarker(MapLayersTest.mapView(main), map, MapLayersTest.markers(map, "INCIDENT").get(0));
			assertTrue("no detail", host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("incident_dialog") != null, 5000));
			final View shown = main.getSupportFragmentManager().findFragmentByTag("incident_dialog").getView();
			assertTrue(shown.isShown());
			assertEquals("accident 5", ((TextView) shown.findViewById(ViewIds.textViewIncidentDescription)).getText().toString());
			assertEquals("1", ((TextView) shown.findViewById(ViewIds.textViewIncidentNumUserConfirmed)).getText().toString());
			assertEquals("1", ((TextView) shown.findViewById(ViewIds.textViewIncidentNumUserFlaged)).getText().toString());
			final ListView comments = (ListView) shown.findViewById(ViewIds.listViewComments);
			assertTrue(host.runUntil(() -> comments(comments).equals(Arrays.asList("Two lanes closed")), 5000));
			assertEquals(View.GONE, row(comments, "Two lanes closed").findViewById(ViewIds.buttonDeleteComment).getVisibility());

			addComment(host, mainScreen, shown, "Still blocked", null);
			byte[] photo = "a photo of the crash".getBytes("UTF-8");
			addComment(host, mainScreen, shown, "Photo from the scene", photo);
			assertTrue("own comments not listed " + comments(comments), host.runUntil(() -> comments(comments)
					.containsAll(Arrays.asList("Still blocked", "Photo from the scene", "Two lanes closed")), 5000));
			assertEquals(View.VISIBLE, row(comments, "Photo from the scene").findViewById(ViewIds.imageViewCommentImage).getVisibility());
			JsonNode pictureComment = comment(host, id, "Photo from the scene");
			assertArrayEquals(photo, read(pictureComment.get("pictureLink").asText()));
			assertTrue(comment(host, id, "Still blocked").path("pictureLink").isNull());

			row(comments, "Two lanes closed").findViewById(ViewIds.buttonFlagComment).performClick();
			// the backend's answer to the flag of that comment
			assertTrue("not flagged", host.runUntil(() -> "Thank you. The comment has been flagged for review.".equals(alertMessage()), 10000));
			assertTrue(host.clickDialogButton(StringResources.okay));

			View own = row(comments, "Still blocked");
			assertEquals(View.GONE, own.findViewById(ViewIds.buttonFlagComment).getVisibility());
			own.findViewById(ViewIds.buttonDeleteComment).performClick();
			assertTrue("not deleted", host.runUntil(() -> comment(host, id, "Still blocked") == null
					&& !comments(comments).contains("Still blocked"), 10000));
			assertTrue(comments(comments).contains("Photo from the scene"));
		} finally {
			host.stop();
		}
	}

	/**
	 * Taps the add-comment button of the incident detail, writes the text, takes the photo (if
	 * any) as the camera app would, waits for its upload and sends; the main screen is paused
	 * while the comment screen shows.
	 */
	private static void addComment(AppHost host, ActivityController<Activity> mainScreen, View detail, String text, byte[] photo) throws Exception {
		detail.findViewById(ViewIds.imageButtonAddComment).performClick();
		Intent intent = shadowOf(mainScreen.get()).getNextStartedActivity();
		assertEquals(AddIncidentCommentDialog.class.getName(), intent.getComponent().getClassName());
		mainScreen.pause().stop();
		ActivityController<Activity> screen = host.start(intent);
		final Activity comment = screen.get();
		((EditText) comment.findViewById(ViewIds.editTextComment)).setText(text);
		if (photo != null) {
			comment.findViewById(ViewIds.buttonTakePic).performClick();
			ShadowActivity.IntentForResult capture = shadowOf(comment).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
			FileOutputStream out = new FileOutputStream(host.mediaFile((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
			out.write(photo);
			out.close();
			shadowOf(comment).receiveResult(capture.intent, Activity.RESULT_OK, null);
			assertTrue("upload not done", host.runUntil(() -> comment.findViewById(ViewIds.buttonSend).isEnabled(), 15000));
		}
		comment.findViewById(ViewIds.buttonSend).performClick();
		assertTrue("comment not sent", host.runUntil(() -> comment.isFinishing(), 10000));
		screen.pause().stop().destroy();
		mainScreen.restart().resume();
	}

	/** The backend's comment of the incident with this text, or null. */
	private static JsonNode comment(AppHost host, int incidentId, String text) {
		try {
			for (JsonNode comment : host.rest("GET", "/incidents/" + incidentId, null).get("incidentComments")) {
				if (text.equals(comment.path("comment").asText())) {
					return comment;
				}
			}
			return null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The message of the alert shown now, if any. */
	private static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert != null && alert.isShowing() ? String.valueOf(shadowOf(alert).getMessage()) : null;
	}

	private static byte[] read(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The texts of the comments the list holds (the user scrolls to see them all). */
	private static List<String> comments(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// the detail screen's list starts with the incident's own header row
			if (list.getAdapter().getItem(i) instanceof IncidentComment) {
				texts.add(((IncidentComment) list.getAdapter().getItem(i)).getComment());
			}
		}
		return texts;
	}

	/** The row of the comment with this text, as the list draws it when scrolled to. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof IncidentComment && text.equals(((IncidentComment) item).getComment())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no comment " + text);
	}

	/** The text of one view of each row shown. */
	private static List<String> rowTexts(ListView list, int viewId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(viewId);
			if (view != null) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}
}
