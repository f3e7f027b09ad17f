/*
 * Orders incidents nearest first from the device's best last known location, using kilometre
 * distances from GeoUtils. When no location is available, it orders them by start time instead.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.incident.GeoUtils;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;

import java.util.Comparator;

public final class IncidentDistanceComparator implements Comparator {
	final IncidentsFragment fragment;
	public IncidentDistanceComparator(IncidentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		IncidentExtended inc1 = (IncidentExtended) o1;
		IncidentExtended inc2 = (IncidentExtended) o2;
		int distance = 0;

		// Both the helper instance and a last known location must exist; otherwise the start-time
		// branch is used.
		if (!LocationHelper.isInstanceNull()
				&& LocationHelper.getInstance().getBestLastKnownLocation() != null) {
			final LatLng currentLL = new LatLng(LocationHelper.getInstance()
					.getBestLastKnownLocation().getLatitude(), LocationHelper
					.getInstance().getBestLastKnownLocation().getLongitude());
			final Double distance1 = GeoUtils.distanceKm(currentLL, inc1.getLocation());
			final Double distance2 = GeoUtils.distanceKm(currentLL, inc2.getLocation());
			// Double.compareTo is negative when inc1 is closer; for example, 1.2 km against 3.5 km
			// puts inc1 first.
			distance = distance1.compareTo(distance2);
		} else {
			// Sort by start time otherwise (oldest first)
			distance = inc1.getStarted().compareTo(inc2.getStarted());
		}

		return distance;
	}
}
