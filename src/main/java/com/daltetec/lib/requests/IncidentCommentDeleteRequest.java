/*
 * Deletes an incident comment on the server, then removes it by id from both local comment caches,
 * returning the comment the server sent back.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.IncidentComment;

import java.sql.SQLException;

public final class IncidentCommentDeleteRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private IncidentComment comment;
	
	public IncidentCommentDeleteRequest(IncidentComment comment){
		super(IncidentComment.class);
		this.comment = comment;
	}


	@Override
	public final Object loadDataFromNetwork() throws NetworkException, SQLException {
		IncidentComment serverComment = TrafficRegistry.deleteIncidentComment(comment);
		
		
		// The local deletes run only after the server call returns; if it throws NetworkException,
		// both cache tables keep the comment. Both tables are keyed by the id of the comment
		// passed in, not the server copy's.
		TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().deleteById(comment.getId());
		TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().deleteById(comment.getId());
		
		return serverComment;
	}

}
