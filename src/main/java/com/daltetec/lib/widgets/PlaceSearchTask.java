package com.daltetec.lib.widgets;

import android.os.AsyncTask;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.TNLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Asks the Google Places autocomplete service (the url_places_autocomplete setting) for
 * suggestions for the text given to execute and puts them into the view's list. The view's key is
 * used, and its current location and radius narrow the search when a location is known.
 */
final class PlaceSearchTask extends AsyncTask<String, Void, ArrayList<Place>> {
	final GooglePlaceAutoCompleteTextView view;

	PlaceSearchTask(GooglePlaceAutoCompleteTextView view) {
		this.view = view;
	}

	/**
	 * Returns no places when the request fails or the service finds none.
	 */
	@Override
	protected ArrayList<Place> doInBackground(String... input) {
		ArrayList<Place> places = new ArrayList<Place>();
		try {
			StringBuilder url = new StringBuilder(AppConfig.getInstance().getString(AppConfig.placesAutocompleteUrl));
			url.append("?input=").append(URLEncoder.encode(input[0], "UTF-8"));
			url.append("&key=").append(URLEncoder.encode(view.apiKey, "UTF-8"));
			if (view.currentLocation != null) {
				url.append("&location=").append(view.currentLocation.getLatitude()).append(',').append(view.currentLocation.getLongitude());
				url.append("&radius=").append(view.radius);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			String body;
			try {
				body = read(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
			JSONObject response = new JSONObject(body);
			JSONArray predictions = response.optJSONArray("predictions");
			if (predictions == null) {
				TNLog.info("Place autocomplete status: " + response.optString("status"));
				return places;
			}
			// At most numResults places are kept, in the service's order.
			for (int i = 0; i < predictions.length() && places.size() < view.numResults; i++) {
				JSONObject prediction = predictions.getJSONObject(i);
				places.add(new Place(prediction.optString("description"), prediction.optString("reference")));
			}
		} catch (Exception e) {
			TNLog.info("Unable to search places: " + e.getMessage());
		}
		return places;
	}

	/**
	 * Replaces the list's places; the view shows them while it has the focus.
	 */
	@Override
	protected void onPostExecute(ArrayList<Place> places) {
		view.adapter.clear();
		for (Place place : places) {
			view.adapter.add(place);
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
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
