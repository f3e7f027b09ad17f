/*
 * Submits an incident comment through TrafficRegistry.submitComment as a RoboSpice request. It
 * returns the String that the call produces, and lets a NetworkException pass to the caller.
 */
package com.daltetec.lib.requests;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.IncidentComment;

public final class IncidentCommentRequest extends SpringAndroidSpiceRequest {

    private IncidentComment comment;

    public IncidentCommentRequest(IncidentComment comment) {
        super(String.class);
        this.comment = comment;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        String result = TrafficRegistry.submitComment(comment);
        return result;
    }
}
