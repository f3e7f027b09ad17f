package com.daltetec.lib.incident;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.mytraffic.entity.LatLng;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Resolves a place picked from the Google Places suggestions to its position. Runs network I/O,
 * so it must be called off the main thread.
 */
public final class DefaultPreferencesHelper {

	/**
	 * Asks the Places details service (the url_places_details setting) for the place with this
	 * reference, using the Places key from AppConfig. Returns null when the reference is null, the
	 * service finds nothing or the request fails.
	 */
	public static LatLng getPositionForReference(final String reference) {
		if (reference == null) {
			return null;
		}
		try {
			final String url = AppConfig.getInstance().getString(AppConfig.placesDetailsUrl) + "?reference=" + URLEncoder.encode(reference, "UTF-8")
					+ "&key=" + URLEncoder.encode(AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey), "UTF-8");
			final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			final String body;
			try {
				body = read(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
			final JSONObject response = new JSONObject(body);
			if (!"OK".equals(response.optString("status"))) {
				TNLog.info("Place details status: " + response.optString("status"));
				return null;
			}
			final JSONObject location = response.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
			return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
		} catch (Exception e) {
			TNLog.info("Unable to get the position of a place: " + e.getMessage());
			return null;
		}
	}

	private static String read(final InputStream in) throws java.io.IOException {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
