/*
 * Asks the server, through TrafficRegistry.getRouteIds, for route ids connecting the given from
 * and to node id lists, returning the reply as a String.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;

import java.util.ArrayList;

public final class RouteIdsRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private ArrayList<Integer> fromNodeIds;
	private ArrayList<Integer> toNodeIds;
	
	public RouteIdsRequest(ArrayList<Integer> fromNodeIds, ArrayList<Integer> toNodeIds){
		super(String.class);
		this.fromNodeIds = fromNodeIds;
		this.toNodeIds = toNodeIds;
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		// The constructor stores both list references without copying, so changes made to them
		// before the request runs change what is sent.
		return TrafficRegistry.getRouteIds(fromNodeIds,toNodeIds);
	}
	
}
