/*
 * Wraps a RouteReportRequest in a RoboSpice cached request, using its cache key and the trip
 * report expiry, and disables aggregation.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.mytraffic.entity.RouteReport;

public class RouteReportCachedRequest extends com.octo.android.robospice.request.CachedSpiceRequest<RouteReport> {
	
	public RouteReportCachedRequest(RouteReportRequest request) {
		super(request, request.getCacheKey(), RouteReportRequest.getExpiry());
	}

	@Override
	public boolean isAggregatable() {
		return false;
	}


}
