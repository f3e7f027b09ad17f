/*
 * Produces a route report, either by creating a route on the server from its waypoints or by
 * loading an existing route by id, combining a local ORMLite copy with live traffic.
 * loadDataFromNetwork branches on routeId. A new route is built from its waypoint node ids. For a
 * known id, it reads the cached report, fetches traffic, refetches geometry only when the
 * modification time differs, and merges geometry with traffic through
 * RouteDisplayUtils.mergeGeometry. getCacheKey and getExpiry supply the key and duration that
 * RouteReportCachedRequest uses.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteByNodesCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.WayPoint;

import java.sql.SQLException;
import java.util.ArrayList;

public class RouteReportRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	/**
	 * Positive for a stored route and 0 or null for a route still to be created; it decides both
	 * the load branch and the cache key.
	 */
	private Integer routeId;
	private RouteReport routeReport;

	public RouteReportRequest(RouteReport routeReport) {
		super(RouteReport.class);
		this.routeReport = routeReport;
		// A null or non-positive id becomes 0, which makes loadDataFromNetwork() create the route
		// from its waypoints instead of loading it by id.
		if(this.routeReport.getId() != null && this.routeReport.getId()>0) {
			this.routeId = this.routeReport.getId();
		} else {
			this.routeId = 0;
		}
	}
	
	/**
	 * routeReport stays null here, so routeId must be positive: the non-positive branch of
	 * loadDataFromNetwork() reads routeReport.
	 */
	public RouteReportRequest(Integer routeId) {
		super(RouteReport.class);
		this.routeId = routeId;
	}
	
	public static long getExpiry() {
		return AppConfig.getInstance().getLong(AppConfig.tripreportCacheDuration);
	}
	
	@Override
	public Object loadDataFromNetwork() throws NetworkException, SQLException {
		com.daltetec.lib.incident.TNLog.info("TRIP_REPORT_PTEST:: loadDataFromNetwork Start");
		RouteReport resultRouteReport = null;
		if(routeId == null || routeId<=0) {

			WayPoint first = routeReport.getWaypoints().get(0);
			// The first and last waypoints become the start and end points, and every waypoint's
			// node id is sent in list order.
			WayPoint second = routeReport.getWaypoints().get(routeReport.getWaypoints().size() - 1);

			LatLng startPoint = new LatLng(first.getLatitude(),
							first.getLongitude());
			LatLng endPoint = new LatLng(second.getLatitude(),
							second.getLongitude());

			java.util.ArrayList<Integer> wayPoints = new java.util.ArrayList<Integer>();
			for (WayPoint p : routeReport.getWaypoints()) {
				wayPoints.add(p.getNodeId());
			}

			RouteByNodesCreationJson j2 = new RouteByNodesCreationJson(wayPoints,
					startPoint, endPoint, routeReport.getAvoidTolls());
			resultRouteReport =  MyTrafficApi.createRouteByNodes(j2);
			// The creation payload carries no name, so the local route's name is copied onto the
			// result.
			resultRouteReport.setName(routeReport.getName());
		} else {
			
			com.daltetec.lib.incident.TNLog.info("TRIP_REPORT_PTEST:: queryForId Start");
			RouteReport cachedReport = TNCacheDataBaseHelper.getInstance().getRouteReportDao().queryForId(routeId);
			com.daltetec.lib.incident.TNLog.info("TRIP_REPORT_PTEST:: queryForId End");
			// A missing cached report, or one without links, cannot supply geometry, so the full
			// trip report is fetched and stored in the database.
			if(cachedReport == null || cachedReport.getLinks()==null || cachedReport.getLinks().size()<=0) {
				resultRouteReport = MyTrafficApi.getTripReport(routeId);
				TNCacheDataBaseHelper.getInstance().getRouteReportDao().createOrUpdate(resultRouteReport);
			} else {
				com.daltetec.lib.incident.TNLog.info("TRIP_REPORT_PTEST:: getTripReportWithTraffic Start");
				RouteReport trafficReport = MyTrafficApi.getTripReportWithTraffic(routeId);
				com.daltetec.lib.incident.TNLog.info("TRIP_REPORT_PTEST:: getTripReportWithTraffic End");
				RouteReport geometryReport = null;
				// Equal modification times mean the cached geometry is current, so only the
				// traffic call is made; otherwise the geometry is refetched and written to the
				// database.
				if(trafficReport.getLastModificationDate().getTime() != cachedReport.getLastModificationDate().getTime()){
					com.daltetec.lib.incident.TNLog.info("TRIP_REPORT_PTEST:: getTripReportWithGeometry Start");
					geometryReport = MyTrafficApi.getTripReportWithGeometry(routeId);
					com.daltetec.lib.incident.TNLog.info("TRIP_REPORT_PTEST:: getTripReportWithGeometry END");
					TNCacheDataBaseHelper.getInstance().getRouteReportDao().createOrUpdate(geometryReport);
					com.daltetec.lib.incident.TNLog.info("TRIP_REPORT_PTEST:: createOrUpdate END");
				}
				//Geometry comes from the fresh geometry report or from our database, traffic status from server
				com.daltetec.lib.incident.TNLog.info("TRIP_REPORT_PTEST:: Route Geometry Merge Start");
				if(geometryReport != null) {
					// Waypoints and start/end percentages are taken from whichever report supplied
					// the geometry, so they match the links passed to mergeGeometry.
					trafficReport.setWaypoints(geometryReport.getWaypoints());
					trafficReport.setStartPerCent(geometryReport.getStartPerCent());
					trafficReport.setEndPerCent(geometryReport.getEndPerCent());
					resultRouteReport = RouteDisplayUtils.mergeGeometry(geometryReport.getLinks(), trafficReport);
				} else {
					trafficReport.setWaypoints(cachedReport.getWaypoints());
					trafficReport.setStartPerCent(cachedReport.getStartPerCent());
					trafficReport.setEndPerCent(cachedReport.getEndPerCent());
					resultRouteReport = RouteDisplayUtils.mergeGeometry(cachedReport.getLinks(), trafficReport);
				}
			}

		}
		
		return resultRouteReport;
	}

	public String getCacheKey() {
		// Route 15 gives "tripreport.15"; every unsaved route shares "tripreport.temp".
		return routeId != null && routeId>0 ? "tripreport."+routeId : "tripreport.temp";
	}


}
