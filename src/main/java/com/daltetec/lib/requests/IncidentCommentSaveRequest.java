/*
 * Saves a comment on an incident through TrafficRegistry, then wraps the server's copy in a
 * MyIncidentComment, stores it in the local cache and returns the server copy.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.MyIncidentComment;

import java.sql.SQLException;

public final class IncidentCommentSaveRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private IncidentComment comment;
	private Integer incidentId;
	
	public IncidentCommentSaveRequest(IncidentComment comment, Integer incidentId){
		super(IncidentComment.class);
		
		this.comment = comment;
		this.incidentId = incidentId;
	}


	@Override
	public final Object loadDataFromNetwork() throws NetworkException, SQLException {
		IncidentComment serverComment = TrafficRegistry.saveIncidentComment(comment,incidentId);
		// The server comment is given a stub IncidentExtended holding only the incident id, so the
		// cached row carries the link to its incident.
		IncidentExtended i = new IncidentExtended();
		i.setId(incidentId);
		serverComment.setIncident(i);
		MyIncidentComment c = new MyIncidentComment(serverComment);
		// This write runs only after saveIncidentComment returns; a NetworkException there leaves
		// the cache untouched.
		TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().createOrUpdate(c);
		return serverComment;
	}
}
