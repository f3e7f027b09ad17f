/*
 * Wraps a RouteManeuversRequest in a RoboSpice cached request, using that request's own cache key
 * and the trip report expiry, and disables aggregation.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.mytraffic.entity.RouteManeuvers;

public class RouteManeuversCachedRequest extends com.octo.android.robospice.request.CachedSpiceRequest<RouteManeuvers> {
	
	public RouteManeuversCachedRequest(RouteManeuversRequest request) {
		super(request, request.getCacheKey(), RouteManeuversRequest.getCacheExpiry());
	}

	@Override
	public boolean isAggregatable() {
		return false;
	}


}
