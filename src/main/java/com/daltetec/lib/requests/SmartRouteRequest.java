package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.RouteReport;

public final class SmartRouteRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private RouteReport routeReport;
	
	public SmartRouteRequest(RouteReport routeReport){
		super(RouteReport.class);
		this.routeReport = routeReport;
	}
	
	public static long getCacheTimeout() {
		return AppConfig.getInstance().getLong(AppConfig.tripreportSmartrouteCacheDuration);
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		TNLog.info("Loading Smart Route From Network");
		return TrafficRegistry.getSmartRoute(routeReport);
	}
	
	/**
	 * Routes with a null, zero or negative id get "smartroute.temp." plus the identity hash of their report; id 17 gives
	 * "smartroute.for.17". A null routeReport throws here.
	 */
	public final String getCacheKey(){
		if(routeReport.getId() != null && routeReport.getId().intValue() > 0){
			return "smartroute.for." + routeReport.getId();
		}
		return "smartroute.temp." + System.identityHashCode(routeReport);
	}

}
