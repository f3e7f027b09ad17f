package com.daltetec.lib.requests;

import com.c.a.a.f.c.a_2;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.IncidentComment;

public final class IncidentCommentRequest extends a_2 {

    private IncidentComment comment;

    public IncidentCommentRequest(IncidentComment comment) {
        super(String.class);
        this.comment = comment;
    }

    @Override
    public final Object a() throws NetworkException {
        // Returns the String produced by submitComment; a failed submission surfaces as
        // NetworkException.
        String result = TrafficRegistry.submitComment(comment);
        return result;
    }
}
