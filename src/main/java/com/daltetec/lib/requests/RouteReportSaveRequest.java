/*
 * Saves a new route report: the constructor copies selected fields into a fresh RouteReport, the
 * server saves it, and the server's copy is written to the local route report cache and returned.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.RouteReport;

import java.sql.SQLException;

public final class RouteReportSaveRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private RouteReport routeReport = new RouteReport();
	
	public RouteReportSaveRequest(RouteReport routeReport){
		super(RouteReport.class);
		
		// Only links, length, name, ideal travel time, start and end percent, waypoints and
		// avoid-tolls are copied; the caller's id and last modification date are not.
		this.routeReport.setLinks(routeReport.getLinks());
		this.routeReport.setLength(routeReport.getLength());
		this.routeReport.setName(routeReport.getName());
		this.routeReport.setIdealTravelTime(routeReport.getIdealTravelTime());
		this.routeReport.setStartPerCent(routeReport.getStartPerCent());
		this.routeReport.setEndPerCent(routeReport.getEndPerCent());
		this.routeReport.setWaypoints(routeReport.getWaypoints());
		this.routeReport.setAvoidTolls(routeReport.getAvoidTolls());
	}


	@Override
	public final Object loadDataFromNetwork() throws NetworkException, SQLException {
		RouteReport serverReport = TrafficRegistry.saveRouteReport(routeReport);
		// The cache stores the server reply, not the sent copy, and only after the save call
		// returned without throwing.
		TNCacheDataBaseHelper.getInstance().getRouteReportDao().createOrUpdate(serverReport);
		return serverReport;
	}
	

}
