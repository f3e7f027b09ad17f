/*
 * Wraps a TripAlertsRequest in a cached request using its static key and configured timeout;
 * isAggregatable false keeps RoboSpice from merging it with pending requests.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.mytraffic.entity.UserWithDevice;

public final class MyTripsCacheLoader extends com.octo.android.robospice.request.CachedSpiceRequest<UserWithDevice> {
	public MyTripsCacheLoader(TripAlertsRequest request) {
		super( request, TripAlertsRequest.getCacheKey(), TripAlertsRequest.getCacheTimeout());
	}

	@Override
	public final boolean isAggregatable() {
		return false;
	}
}
