/*
 * Fetches the turn-by-turn maneuvers for a route from the traffic API. loadDataFromNetwork packs
 * the route's links, their directions, its start and end percentages, its first and last waypoints
 * and a destination name into a ManeuverCreationJson. The two constructors decide how the cache
 * key is built: a plain route uses its own id, while a smart route uses the separately given
 * routeId.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.ManeuverCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteManeuversRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	private RouteReport routeReport;
	/**
	 * Set only by the two-argument constructor; it selects the smartroute key family and makes
	 * getCacheKey use routeId instead of the report's id.
	 */
	private boolean smartRoute = false;
	private Integer routeId = 0;
	
	public RouteManeuversRequest(RouteReport routeReport) {
		super(RouteManeuvers.class);
		this.routeReport = routeReport;
	}
	
	public RouteManeuversRequest(RouteReport routeReport, Integer routeId) {
		super(RouteManeuvers.class);
		this.routeReport = routeReport;
		this.smartRoute = true;
		this.routeId = routeId;
	}
	
	public static String routeManeuversCacheKey(Integer routeId, boolean smartroute) {
		if(smartroute) {
			// Route 7 gives "tripreport.smartroute.7.maneuvers"; a null or non-positive id falls
			// back to a shared temp key.
			return (routeId != null && routeId>0 ? "tripreport.smartroute."+routeId+".maneuvers" : "tripreport.smartroute.maneuvers.temp");
		} else {
			return (routeId != null && routeId>0 ? "tripreport.basicroute."+routeId+".maneuvers" : "tripreport.basicroute.maneuvers.temp");
		}
	}
	
	public static long getCacheExpiry() {
		return AppConfig.getInstance().getLong(AppConfig.tripreportCacheDuration);
	}

	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		ManeuverCreationJson maneuverRequest = new ManeuverCreationJson();
		// links and linksDirection are filled in the same loop, so index i in each list describes
		// the same link.
		List<Boolean> linksDirection = new ArrayList<>();
		List<Integer> links = new ArrayList<>();
		for(LinkGeomDTO link : routeReport.getLinks()) {
			links.add(link.getId());
			linksDirection.add(link.getDir());
		}
		maneuverRequest.setLinks(links);
		maneuverRequest.setLinksDirection(linksDirection);
		maneuverRequest.setStartPercent(routeReport.getStartPerCent().floatValue());
		maneuverRequest.setEndPercent(routeReport.getEndPerCent().floatValue());

		WayPoint first = routeReport.getWaypoints().get(0);
		// The last waypoint, which is the same as the first when the list has a single entry.
		WayPoint second = routeReport.getWaypoints().get(routeReport.getWaypoints().size() - 1);

		maneuverRequest.setFirst(new LatLng(first.getLatitude(),
							first.getLongitude()));
				maneuverRequest.setSecond(new LatLng(second.getLatitude(),
							second.getLongitude()));
		
		String name = routeReport.getName().toString();
		String destination = "Destination";
		// For a name like "Home → Work", the part after the arrow ("Work") becomes the
		// destination; without the arrow the literal "Destination" is sent.
		if(name.contains(" → ".toString())) {
			destination = name.split(" → ")[1];
		}
		
		maneuverRequest.setDestinationName(destination);
		
		return MyTrafficApi.getRouteManeuvers(maneuverRequest);
	}

	public String getCacheKey() {
		return routeManeuversCacheKey(smartRoute ? routeId : routeReport.getId(), smartRoute);
	}

}
