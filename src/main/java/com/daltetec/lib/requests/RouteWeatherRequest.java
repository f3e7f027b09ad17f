/*
 * Fetches weather for a route from the traffic API using the route's weather codes, logs the
 * response, and builds a per-route cache key.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;

public class RouteWeatherRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	private RouteReport routeReport;
	
	public RouteWeatherRequest(RouteReport routeReport) {
		super(TnWeatherListDto.class);
		this.routeReport = routeReport;
	}	

	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		TNLog.info("GetWeatherForRouteRequest.loadDataFromNetwork");
		TnWeatherListDto resultDto = MyTrafficApi.getRouteWeather(routeReport.getWeatherCodes());
		TNLog.info("Weather From Server::"+resultDto.toString());
		return resultDto;
	}
	
	public String getCacheKey() {
		// Route 12 gives "tripreport.weather.12"; a null or non-positive id uses the shared temp
		// key.
		return (routeReport.getId() != null && routeReport.getId()>0 ? "tripreport.weather."+routeReport.getId() : "tripreport.weather.temp");
	}


}
