/*
 * Submits an incident rating through RoboSpice: the IncidentRating given to the constructor is
 * passed to MyTrafficApi.reportIncident, and the result type is also IncidentRating.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.IncidentRating;

public class ReportIncidentRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	private IncidentRating incidentRating;

	public ReportIncidentRequest(IncidentRating incidentRating) {
		super(IncidentRating.class);
		this.incidentRating = incidentRating;
	}
	
	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		TNLog.info("ReportIncidentRequest.loadDataFromNetwork");
		return MyTrafficApi.reportIncident(incidentRating);
	}

}
