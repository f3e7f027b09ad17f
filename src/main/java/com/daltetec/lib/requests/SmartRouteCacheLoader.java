/*
 * Caches a SmartRouteRequest under that request's own per-route key for the configured smart route
 * duration, and opts out of RoboSpice aggregation.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.mytraffic.entity.RouteReport;

public final class SmartRouteCacheLoader extends com.octo.android.robospice.request.CachedSpiceRequest<RouteReport> {
	public SmartRouteCacheLoader(SmartRouteRequest request) {
		super(request, request.getCacheKey(), SmartRouteRequest.getCacheTimeout());
	}
	
	@Override
	public final boolean isAggregatable() {
		return false;
	}
}
