package com.daltetec.lib.incident;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocationUrlParser {

	private static final Pattern URL_PATTERN = Pattern
			.compile(
					"geo:([-+]?\\d+(?:\\.\\d*)?),([-+]?\\d+(?:\\.\\d*)?)(?:,[^;?]*)?(?:;u=([-+]?\\d+(?:\\.\\d*)?))?(?:;[^?]*)?(?:\\?(.*))?",
					Pattern.CASE_INSENSITIVE);

	private double latitude, longitude;
	private double radius;
	private Map<String, String> params;

	/**
	 * Returns latitude value parsed from the URL being processed
	 * 
	 * @return latitude value parsed from the URL being processed
	 */
	public final double getLatitude() {
		return latitude;
	}

	/**
	 * Returns longitude value parsed from the URL being processed
	 * 
	 * @return longitude value parsed from the URL being processed
	 */
	public final double getLongitude() {
		return longitude;
	}

	/**
	 * Returns parameter value for the specified parameter name
	 * 
	 * @param paramName
	 *            the name of the parameter value for which to return
	 * 
	 * @return parameter value for the specified parameter name
	 */
	public final String getParam(final String paramName) {
		return params.get(paramName);
	}

	/**
	 * Parses a location URL string and checks for validity
	 * 
	 * @param url
	 *            location URL string to parse
	 * 
	 * @return true - if the provided <code>url</code> has all valid sections for
	 *         location URL, otherwise false
	 */
	public final boolean parse(final String url) {
		final Matcher matcher = URL_PATTERN.matcher(url);
		final boolean isValidUrl = matcher.matches();

		if (isValidUrl) {
			final String[] paramPairs = matcher.group(4) == null ? new String[0] : matcher.group(4).split("&");

			final Map<String, String> params = new HashMap<String, String>();

			for (final String pair : paramPairs) {
				// A parameter without a value makes the URL invalid.
				if (pair.split("=").length < 2) {
					return false;
				}
				final String key = pair.split("=")[0];
				final String value = pair.split("=")[1];

				params.put(key, value);
			}

			this.params = params;

			try {
				latitude = Double.parseDouble(matcher.group(1));
				if ((latitude > 90D) || (latitude < -90D)) {
					return false;
				}

				longitude = Double.parseDouble(matcher.group(2));
				if ((longitude > 180D) || (longitude < -180D)) {
					return false;
				}

				if (matcher.group(3) == null) {
					radius = 0D;
				} else {
					radius = Double.parseDouble(matcher.group(3));
					if (radius < 0D) {
						return false;
					}
				}
			} catch (final NumberFormatException e) {
				return false;
			}

			return true;
		}

		return false;
	}
}
