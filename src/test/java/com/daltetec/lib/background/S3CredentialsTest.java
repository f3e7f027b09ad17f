package com.daltetec.lib.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.dialogs.AddIncidentCommentDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The S3 credentials a photo upload of the comment screen runs on: the first upload registers the
 * phone with the token vending machine and takes a token, later uploads reuse the kept
 * credentials, and once they expire a new token is taken for the same registered phone.
 */
@RunWith(RobolectricTestRunner.class)
public class S3CredentialsTest {

	@Test
	public void keptCredentialsAreReusedUntilTheyExpire() throws Exception {
		AppHost host = AppHost.start();
		host.mountStorage();
		try {
			host.startMain();
			SharedPreferences kept = host.app.getSharedPreferences(host.app.getPackageName(), Context.MODE_PRIVATE);

			uploadPhoto(host, 1);
			String device = kept.getString("AWS_DEVICE_UID", null);
			String accessKey = kept.getString("AWS_ACCESS_KEY", null);
			assertNotNull("phone not registered", device);
			assertNotNull("no token taken", accessKey);

			uploadPhoto(host, 2);
			assertEquals("token taken again", accessKey, kept.getString("AWS_ACCESS_KEY", null));

			// twelve hours on: the credentials have expired
			kept.edit().putString("AWS_EXPIRATION_DATE", String.valueOf(System.currentTimeMillis())).commit();
			uploadPhoto(host, 3);
			assertNotEquals("expired credentials used", accessKey, kept.getString("AWS_ACCESS_KEY", null));
			assertEquals("phone registered again", device, kept.getString("AWS_DEVICE_UID", null));
		} finally {
			host.stop();
		}
	}

	/**
	 * Opens the comment screen of the incident, takes a photo as the camera app would and waits
	 * until it is on S3.
	 */
	private void uploadPhoto(final AppHost host, int incidentId) throws Exception {
		Activity screen = host.start(new Intent(host.app, AddIncidentCommentDialog.class)
				.putExtra(AddIncidentCommentDialog.EXTRA_INCIDENT_ID, Integer.valueOf(incidentId))).get();
		final View photoButton = screen.findViewById(ViewIds.buttonTakePic);
		assertTrue("no photo button", photoButton.isEnabled());
		photoButton.performClick();
		ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = (Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		final byte[] jpeg = ("photo of incident " + incidentId).getBytes("UTF-8");
		// the media provider's file behind the URI, where the camera app saves the photo
		File photo = host.mediaFile(output);
		FileOutputStream out = new FileOutputStream(photo);
		out.write(jpeg);
		out.close();
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);

		final URL onS3 = new URL(host.backend.getS3Url() + "/images/" + photo.getName());
		assertTrue("upload not finished", host.runUntil(() -> photoButton.isEnabled() && read(onS3) != null, 15000));
		assertArrayEquals(jpeg, read(onS3));
	}

	/** The object at the S3 address, or null when there is none. */
	private static byte[] read(URL url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				data.write(buffer, 0, n);
			}
			in.close();
			return data.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
