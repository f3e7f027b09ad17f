/*
 * Submits an incident report model through TrafficRegistry.reportIncident and returns its reply,
 * typed as IncidentExtended, logging each network load first.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.ReportIncidentModel;

public final class IncidentReportRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private ReportIncidentModel report;
	public IncidentReportRequest(ReportIncidentModel report){
		super(IncidentExtended.class);
		this.report = report;
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		// The log text names ReportIncidentRequest, so search logs for that name rather than the
		// class name.
		TNLog.info("ReportIncidentRequest.loadDataFromNetwork");
		return TrafficRegistry.reportIncident(report);
	}
}
