package com.daltetec.lib.incident;

import android.location.Location;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;

/**
 * Conversions between the server's {@link LatLng}, the map's LatLng and the platform's
 * {@link Location}, and simple distance helpers.
 */
public final class LatLngUtils {

	/** Same sphere as {@link GeoUtils}, in metres. */
	private static final double EARTH_RADIUS_METERS = 6371000D;

	public static LatLng toLatLng(final com.google.android.gms.maps.model.LatLng latLng) {
		return new LatLng(latLng.latitude, latLng.longitude);
	}

	public static LatLng toLatLng(final Location location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	public static com.google.android.gms.maps.model.LatLng toMapLatLng(final LatLng latLng) {
		return new com.google.android.gms.maps.model.LatLng(latLng.getLatitude(), latLng.getLongitude());
	}

	/**
	 * A Location with only latitude and longitude set; its provider is empty.
	 */
	public static Location toLocation(final LatLng latLng) {
		return toLocation(latLng.getLatitude(), latLng.getLongitude());
	}

	public static Location toLocation(final com.google.android.gms.maps.model.LatLng latLng) {
		return toLocation(latLng.latitude, latLng.longitude);
	}

	/**
	 * Distance in metres, as Location.distanceTo measures it.
	 */
	public static float distanceBetween(final Location from, final Location to) {
		return from.distanceTo(to);
	}

	public static float distanceBetween(final com.google.android.gms.maps.model.LatLng from,
			final com.google.android.gms.maps.model.LatLng to) {
		return toLocation(from).distanceTo(toLocation(to));
	}

	/**
	 * The box that reaches radiusMeters metres north, south, east and west of location. Longitudes
	 * are wrapped into -180..180, so a box over the 180th meridian has its north-east longitude
	 * smaller than its south-west one, as LatLngBounds expects.
	 */
	public static LatLngBounds boundsAround(final Location location, final float radiusMeters) {
		final double latDelta = Math.toDegrees(radiusMeters / EARTH_RADIUS_METERS);
		final double lngDelta = Math.toDegrees(radiusMeters / (EARTH_RADIUS_METERS * Math.cos(Math.toRadians(location.getLatitude()))));

		final LatLng southWest = new LatLng(Math.max(-90D, location.getLatitude() - latDelta),
				wrapLongitude(location.getLongitude() - lngDelta));
		final LatLng northEast = new LatLng(Math.min(90D, location.getLatitude() + latDelta),
				wrapLongitude(location.getLongitude() + lngDelta));
		return new LatLngBounds(southWest, northEast);
	}

	private static Location toLocation(final double latitude, final double longitude) {
		final Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	private static double wrapLongitude(final double longitude) {
		if (longitude > 180D) {
			return longitude - 360D;
		}
		if (longitude < -180D) {
			return longitude + 360D;
		}
		return longitude;
	}
}
