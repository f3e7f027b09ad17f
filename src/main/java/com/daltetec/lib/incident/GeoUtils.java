package com.daltetec.lib.incident;

import com.daltetec.lib.mytraffic.entity.LatLng;

import java.util.Locale;

/**
 * This utility class provides methods to calculate distance between two
 * {@link LatLng} points.
 * 
 */
public final class GeoUtils {
	/**
	 * Consider the earth to be a geometrically perfect sphere
	 * with a radius of 6371 kilometers.
	 */
	private static final double EARTH_RADIUS_KM = 6371D;

	public static final int millisToMinutes(final int milliseconds) {
		return milliseconds / 1000 / 60;
	}

	/**
	 * Calculates the distance between the two points specified by latLng1 and
	 * latLng2 in kilometers using the Haversine formula.
	 * 
	 * @param latLng1
	 *            first point
	 * @param latLng2
	 *            second point
	 * @return distance in kilometers between the two input points
	 */
	public static final double distanceKm(final LatLng latLng1, final LatLng latLng2) {
		final double deltaLat = Math.toRadians(latLng2.getLatitude() - latLng1.getLatitude());
		final double deltaLng = Math.toRadians(latLng2.getLongitude() - latLng1.getLongitude());

		final double halfDeltaLat = deltaLat / 2D;
		final double halfDeltaLng = deltaLng / 2D;

		double a = Math.sin(halfDeltaLat) * Math.sin(halfDeltaLat);

		a += Math.cos(Math.toRadians(latLng1.getLatitude())) * Math.cos(Math.toRadians(latLng2.getLatitude()))
				* Math.sin(halfDeltaLng) * Math.sin(halfDeltaLng);

		final double greatCircleDistance = 2D * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		return EARTH_RADIUS_KM * greatCircleDistance;
	}

	/**
	 * Formats an input distance in kilometers to a string.
	 * 
	 * @param distanceM
	 *            the distance in kilometers to be formated
	 * @param isMiles
	 *            A boolean that switches the distance format to miles
	 * @param isMetric
	 *            A boolean that switches the distance format to meters
	 * @param abbreviate
	 *            A boolean the swicthes the distance messaging to a more abbreviated version
	 * @return formated input distance to a string
	 */
	public static final String formatDistance(double distanceM, final boolean isMiles, final boolean isMetric, final boolean abbreviate) {
		String retDistance;

		// If Miles, convert back to Imperial
		if (isMiles) {
			distanceM = distanceM * 0.621f;
		} else if (isMetric) {
			distanceM = distanceM * 1000;
		}

		if (abbreviate) {

			retDistance = String.format(Locale.getDefault(), "", distanceM);

		} else {

			retDistance = String.format(Locale.getDefault(), "", distanceM);

		}
		return retDistance;
	}

}
