/*
 * Builds a route from an ordered list of node waypoints: the first and last waypoints give start
 * and end coordinates, every waypoint's node id goes into the request body, and the server's
 * RouteReport is returned under the caller's name.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteByNodesCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;

import java.util.ArrayList;
import java.util.List;

public final class RouteByNodesRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	private List<WayPoint> waypoints;
	private boolean avoidTolls;
	private String name;

	public RouteByNodesRequest(String name, List<WayPoint> waypoints, boolean avoidTolls) {
		super(RouteReport.class);
		this.waypoints = waypoints;
		this.avoidTolls = avoidTolls;
		this.name = name;
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		// waypoints must be non-empty or get(0) throws; with a single waypoint, start and end are
		// the same point.
		final WayPoint start = waypoints.get(0);
		final WayPoint end = waypoints.get(waypoints.size() - 1);

		final LatLng startLocation = new LatLng(start.getLatitude(), start.getLongitude());
		final LatLng endLocation = new LatLng(end.getLatitude(), end.getLongitude());

		// Ids keep waypoint order with start and end included; waypoints on nodes 4, 9 and 12 give
		// the list [4, 9, 12].
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		for (WayPoint point : waypoints) {
			ids.add(point.getNodeId());
		}
		final RouteByNodesCreationJson jsonRequest = new RouteByNodesCreationJson(ids, startLocation, endLocation, avoidTolls);
		final RouteReport result = TrafficRegistry.createRouteByNodes(jsonRequest);
		// The name is set on the returned report only; it is not sent to the server.
		result.setName(name);
		return result;
	}

}
