/*
 * Wraps a RouteVideosRequest in a RoboSpice cached request, using its getCacheKey value and the
 * block-video expiry, and disables aggregation.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

public class RouteVideosCachedRequest extends com.octo.android.robospice.request.CachedSpiceRequest<TnBlockVideos> {
	
	public RouteVideosCachedRequest(RouteVideosRequest request) {
		super(request, request.getCacheKey(), RouteVideosRequest.getVideosExpiry());
	}

	@Override
	public boolean isAggregatable() {
		return false;
	}


}
