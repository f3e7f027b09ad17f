/*
 * Asks the traffic API for a route recomputed without one waypoint, passing the new position, a
 * traffic flag and the route id. The waypoint is taken out of the caller's RouteReport list
 * itself, not a copy, so after a successful call that report no longer holds it.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.retry.exception.RetryException;

public class WaypointRouteRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	private RouteReport routeReport;
	private LatLng position;
	private int waypointIndex;
	private boolean withTraffic;
	private Integer routeId;

	public WaypointRouteRequest(RouteReport routeReport, LatLng position, boolean withTraffic, int waypointIndex, Integer routeId) {
		super(RouteReport.class);
		this.routeReport = routeReport;
		this.position = position;
		this.waypointIndex = waypointIndex;
		this.withTraffic = withTraffic;
		this.routeId = routeId;
	}
	
	// The waypoint is put back if the route request fails
	private RouteReport routeWithoutWaypoint() throws RetryException, NetworkException{
        // With waypoints [A, B, C] and index 1, B is removed, leaving [A, C]; an index out of
        // range throws before any network call is made.
        WayPoint removed = routeReport.getWaypoints().remove(waypointIndex);
        RouteReport localRouteReport;
        try {
        	localRouteReport = MyTrafficApi.updateRoute(routeReport, position, withTraffic, routeId);
        } catch (Exception e) {
        	routeReport.getWaypoints().add(waypointIndex, removed);
			// The original exception is rethrown after the list is restored, so RoboSpice still
			// sees the failure.
			throw e;
		}
		return localRouteReport;
    }

	@Override
	public Object loadDataFromNetwork() throws RetryException, NetworkException {
		return routeWithoutWaypoint();
	}

}
