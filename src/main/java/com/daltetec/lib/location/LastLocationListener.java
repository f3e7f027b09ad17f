/*
 * Keeps the best location seen so far, starting from the one passed to the constructor. An update
 * replaces it only when LocationUtils.isBetterLocation prefers the new fix, and null updates are
 * ignored.
 */
package com.daltetec.lib.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.daltetec.lib.incident.LocationUtils;

public final class LastLocationListener implements LocationListener {
	private Location lastLocation = null;

	public LastLocationListener(Location l) {
		lastLocation = l;
	}
	
	/**
	 * The getter and setter both synchronize on this listener, so another thread calling
	 * getLastLocation sees the latest stored fix.
	 */
	private synchronized void setLastLocation(Location l) {
		this.lastLocation = l;
	}
	
	public final synchronized Location getLastLocation() {
		return lastLocation;
	}
	
	@Override
	public final void onLocationChanged(Location loc) {
		if (loc != null) {
			if(LocationUtils.isBetterLocation(loc, this.getLastLocation())) {
				this.setLastLocation(loc);
			}
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {}

	@Override
	public final void onProviderEnabled(String provider) {}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {}

}
