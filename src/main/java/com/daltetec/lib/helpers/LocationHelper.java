package com.daltetec.lib.helpers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.daltetec.lib.incident.LocationUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.location.LastLocationListener;

import java.util.Locale;

/**
 * App-wide holder of the device location and the address found for it. start() listens to every
 * enabled location provider; stop() ends that. Lazy singleton without synchronization, used from
 * the main thread.
 */
public final class LocationHelper {

	/** Minimum time between updates from one provider. */
	private static final long MIN_UPDATE_MILLIS = 30 * 1000;
	/** Minimum movement between updates from one provider. */
	private static final float MIN_UPDATE_METERS = 10f;

	private static LocationHelper instance = null;

	/** Platform geocoder for the address lookups of GeocodeTask; null until start(). */
	public Geocoder geocoder = null;

	private LocationManager locationManager = null;
	private LastLocationListener listener = null;
	private Location location = null;
	private Address address = null;

	public static LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	public static boolean isInstanceNull() {
		return instance == null;
	}

	/**
	 * Drops the instance; call stop() first, or its listener stays registered.
	 */
	public static void resetInstance() {
		instance = null;
	}

	/**
	 * Registers for updates from every enabled provider, then looks up the address of the best
	 * location known so far. A provider the app may not use (SecurityException) is skipped.
	 */
	public void start(final Context context) {
		final Context appContext = context.getApplicationContext();
		locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(appContext, Locale.getDefault());
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
		listener = new LastLocationListener(null);

		for (final String provider : locationManager.getProviders(true)) {
			try {
				locationManager.requestLocationUpdates(provider, MIN_UPDATE_MILLIS, MIN_UPDATE_METERS, listener, Looper.getMainLooper());
			} catch (SecurityException e) {
				TNLog.info("No permission for location provider " + provider);
			}
		}

		if (getBestLastKnownLocation() != null) {
			new GeocodeTask(this).execute();
		}
	}

	/**
	 * Ends the updates that start() registered. The locations and address found stay available.
	 */
	public void stop() {
		if (locationManager != null && listener != null) {
			locationManager.removeUpdates(listener);
		}
	}

	/**
	 * The best of the providers' last known fixes, the best update since start() and the
	 * location set with setLocation, judged by LocationUtils.isBetterLocation. Null when there is
	 * none of them.
	 */
	public Location getBestLastKnownLocation() {
		Location best = null;
		if (locationManager != null) {
			for (final String provider : locationManager.getProviders(true)) {
				try {
					best = better(locationManager.getLastKnownLocation(provider), best);
				} catch (SecurityException e) {
					TNLog.info("No permission for location provider " + provider);
				}
			}
		}
		return better(getCurrentLocation(), best);
	}

	/**
	 * The location of this run: the best update received since start(), else the location set
	 * with setLocation. Null before the first of them, even when an older fix is known.
	 */
	public Location getCurrentLocation() {
		final Location update = (listener != null) ? listener.getLastLocation() : null;
		return (update != null) ? update : location;
	}

	public void setLocation(final Location location) {
		this.location = location;
	}

	/**
	 * The address last found (or set) for the location; null until a lookup succeeds.
	 */
	public Address getCurrentAddress() {
		return address;
	}

	public void setAddress(final Address address) {
		this.address = address;
	}

	/**
	 * Looks up the address of the best known location in the background, stores it and then calls
	 * listener.onAddressReady() on the main thread.
	 */
	public void requestAddress(final AddressListener listener) {
		new GeocodeTask(this, listener).execute();
	}

	private static Location better(final Location candidate, final Location best) {
		if (candidate != null && LocationUtils.isBetterLocation(candidate, best)) {
			return candidate;
		}
		return best;
	}
}
