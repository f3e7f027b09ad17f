/*
 * Loads the incidents inside a map area in the background. The bounds given at construction are
 * handed to TrafficRegistry when the request runs, and its ExtentedIncidents becomes the request's
 * result.
 */
package com.daltetec.lib.requests;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;

public final class FetchIncidentsInBoundsRequest extends SpringAndroidSpiceRequest {

    private LatLngBounds bounds = null;

    public FetchIncidentsInBoundsRequest(LatLngBounds bounds) {
        // The bounds are passed through unchanged. Unlike the camera request, the corners are not
        // normalised or clamped here.
        super(ExtentedIncidents.class);
        // A null bounds is stored as is and reaches the registry only when the request runs.
        this.bounds = bounds;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        TNLog.info("GetIncidentsRequest.loadDataFromNetwork");
        // A NetworkException from the registry propagates unchanged out of this method.
        ExtentedIncidents result = TrafficRegistry.loadIncidentsInBounds(bounds);
        return result;
    }

}
