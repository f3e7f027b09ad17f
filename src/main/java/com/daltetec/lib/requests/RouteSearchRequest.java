/*
 * Searches for a route from an existing route report, a deviation start point, the avoid-tolls
 * choice and an alternate id, returning the RouteReport from TrafficRegistry.searchRoute.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.retry.exception.RetryException;

public final class RouteSearchRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private RouteReport route;
	private LatLng startDeviationLatLng;
	private boolean avoidTolls;
	private Integer alternateId;
	

	public RouteSearchRequest(RouteReport route, LatLng startDeviationLatLng, boolean avoidTolls, Integer alternateId){
		super(RouteReport.class);
		this.route = route;
		this.startDeviationLatLng = startDeviationLatLng;
		this.avoidTolls = avoidTolls;
		this.alternateId = alternateId;
	}
	
	@Override
	public final Object loadDataFromNetwork() throws RetryException, NetworkException {
		// RetryException and NetworkException pass straight to the caller; no arguments are
		// checked here, so a null route, point or alternateId reaches searchRoute unchanged.
		return TrafficRegistry.searchRoute(route, startDeviationLatLng, avoidTolls, alternateId);
	}

}
