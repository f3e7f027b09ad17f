package com.daltetec.lib.requests;

import com.daltetec.lib.mytraffic.entity.RouteReports;

public class MyTripsCachedRequest extends com.c.a.a.f.a_2<RouteReports> {
	
	public MyTripsCachedRequest(MyTripsRequest request) {
		// The key reflects the login state when this wrapper is built; a later login does not
		// change it.
		super(request, MyTripsRequest.createCacheKey(), MyTripsRequest.getExpiry());
	}

	@Override
	public boolean n() {
		return false;
	}


}
