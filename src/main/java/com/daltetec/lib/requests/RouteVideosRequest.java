/*
 * Fetches the block videos along a route from the traffic API, using the route's block ids and
 * waypoints. Several cache-key builders are provided: a static one built from a report, an
 * instance one that combines another report's id with this route's waypoints, getCacheKey (used by
 * RouteVideosCachedRequest) and getWaypointlessKey. Whether waypoints are present selects between
 * the withwaypoints and withoutwaypoints keys.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

public class RouteVideosRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	private RouteReport routeReport;
	
	public RouteVideosRequest(RouteReport routeReport) {
		super(TnBlockVideos.class);
		this.routeReport = routeReport;
	}
	
	public static String videosCacheKey(RouteReport routeReport) {
		// Any non-null id, including 0, gets an id-based key; only a null id uses the smartroute
		// temp key.
		return (routeReport.getId() != null ? "tripreport."+routeReport.getId()+".smartroute.withoutwaypoints.videos"  : "tripreport.smartroute.videos.temp");
	}
	
	public static String getTempVideosKey() {
		return "tripreport.basicroute.videos.temp";
	}
	
	public static long getVideosExpiry() {
		return AppConfig.getInstance().getLong(AppConfig.tripreportBlockvideosCacheDuration);
	}

	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		return MyTrafficApi.getRouteVideos(routeReport.getBlockIds(), routeReport.getWaypoints());
	}

	// The id comes from the given report, the waypoints from this request's route
	public String cacheKeyFor(RouteReport report) {
		return (report.getId() != null ? (
				routeReport.getWaypoints() != null && routeReport.getWaypoints().size() > 0 ?  
						"tripreport."+report.getId()+".smartroute.withwaypoints.videos" : 
							"tripreport."+report.getId()+".smartroute.withoutwaypoints.videos" )
							  : "tripreport.smartroute.videos.temp");
	}
	
	public String getCacheKey() {
		String key;
		if(routeReport.getId() != null && routeReport.getId()>0) {
			// Route 3 with waypoints gives "tripreport.3.withwaypoints.videos"; a null or empty
			// waypoint list gives the withoutwaypoints form.
			key = (routeReport.getWaypoints()!=null && routeReport.getWaypoints().size()>0) ? "tripreport." + routeReport.getId() + ".withwaypoints.videos" : "tripreport." + routeReport.getId() + ".withoutwaypoints.videos";
		} else {
			key = "tripreport.basicroute.videos.temp";
		}

		return key;
	}
	
	public String getWaypointlessKey() {
		String tempKey = null;
		// Stays null for a null or non-positive id, so callers must handle a missing key.
		if(routeReport.getId() != null && routeReport.getId()>0) {
			tempKey = "tripreport." + routeReport.getId() + ".withoutwaypoints.videos";
		}
		
		return tempKey;
	}

}
