/*
 * Updates an existing route report: the constructor copies chosen fields into a fresh RouteReport,
 * the server updates it, and the report it returns is written to the local route report cache and
 * returned.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.RouteReport;

import java.sql.SQLException;

public final class RouteReportUpdateRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private RouteReport routeReport = new RouteReport();
	
	public RouteReportUpdateRequest(RouteReport routeReport){
		super(RouteReport.class);
		
		// Unlike the save request, this also copies the id and last modification date so the
		// server call receives them with the edits; other fields of the caller's report are not
		// sent.
		this.routeReport.setLinks(routeReport.getLinks());
		this.routeReport.setLength(routeReport.getLength());
		this.routeReport.setName(routeReport.getName());
		this.routeReport.setIdealTravelTime(routeReport.getIdealTravelTime());
		this.routeReport.setStartPerCent(routeReport.getStartPerCent());
		this.routeReport.setEndPerCent(routeReport.getEndPerCent());
		this.routeReport.setWaypoints(routeReport.getWaypoints());
		this.routeReport.setLastModificationDate(routeReport.getLastModificationDate());
		this.routeReport.setId(routeReport.getId());
		this.routeReport.setAvoidTolls(routeReport.getAvoidTolls());
	}


	@Override
	public final Object loadDataFromNetwork() throws NetworkException, SQLException {
		RouteReport serverReport = TrafficRegistry.updateRouteReport(routeReport);
		// The cache is written with the server reply, so it holds what the server returned; a
		// network failure skips this write.
		TNCacheDataBaseHelper.getInstance().getRouteReportDao().createOrUpdate(serverReport);
		return serverReport;
	}

}
