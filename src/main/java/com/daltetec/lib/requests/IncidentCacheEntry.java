package com.daltetec.lib.requests;

import com.c.a.a.f.a_2;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

public final class IncidentCacheEntry extends a_2<IncidentExtended> {

    public IncidentCacheEntry(IncidentRequest request) {
        // The duration is read from AppConfig when the entry is built, not fixed here.
        super(request, request.cacheKey(), IncidentRequest.cacheDuration());
    }

    @Override
    public final boolean n() {
        return false;
    }
}
