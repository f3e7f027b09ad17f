/*
 * Wraps an IncidentRequest in a RoboSpice cached request, keyed by incident id and kept for the
 * configured incident cache duration. Aggregation is switched off for this request.
 */
package com.daltetec.lib.requests;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

public final class IncidentCacheEntry extends CachedSpiceRequest<IncidentExtended> {

    public IncidentCacheEntry(IncidentRequest request) {
        super(request, request.cacheKey(), IncidentRequest.cacheDuration());
    }

    @Override
    public final boolean isAggregatable() {
        return false;
    }
}
