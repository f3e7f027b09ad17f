/*
 * Loads one incident through TrafficRegistry.loadIncident as a RoboSpice request. It supplies the
 * cache key and duration used by IncidentCacheEntry.
 */
package com.daltetec.lib.requests;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.retry.exception.RetryException;

public final class IncidentRequest extends SpringAndroidSpiceRequest {

    private Integer incidentId = null;

    public IncidentRequest(Integer incidentId) {
        super(IncidentExtended.class);
        this.incidentId = incidentId;
    }

    public static long cacheDuration() {
        // The duration is read from AppConfig on every call, so it reflects whatever config has
        // been saved by then.
        return AppConfig.getInstance().getLong(AppConfig.incidentsCacheDuration);
    }

    @Override
    public final Object loadDataFromNetwork() throws RetryException, NetworkException {
        Object result = TrafficRegistry.loadIncident(incidentId);
        return result;
    }

    public String cacheKey() {
        // One cache entry per incident id; for example, id 17 gives "incidents.17".
        return "incidents." + incidentId;
    }
}
