/*
 * Wraps a MyTripsRequest in a RoboSpice cached request that is keyed per user and expires after
 * the configured trips duration, and keeps it out of aggregation with other pending requests.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.mytraffic.entity.RouteReports;

public class MyTripsCachedRequest extends com.octo.android.robospice.request.CachedSpiceRequest<RouteReports> {
	
	public MyTripsCachedRequest(MyTripsRequest request) {
		super(request, MyTripsRequest.createCacheKey(), MyTripsRequest.getExpiry());
	}

	@Override
	public boolean isAggregatable() {
		return false;
	}


}
