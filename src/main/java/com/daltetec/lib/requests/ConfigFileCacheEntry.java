package com.daltetec.lib.requests;

import com.c.a.a.f.a_2;
import com.daltetec.lib.mytraffic.entity.ConfigFile;

public final class ConfigFileCacheEntry extends a_2<ConfigFile> {

    public ConfigFileCacheEntry(ConfigFileRequest request) {
        // Key and duration come from the request; the key includes the version code, so each app
        // version has its own entry.
        super(request, request.cacheKey(), ConfigFileRequest.cacheDuration());
    }

    @Override
    public final boolean n() {
        return false;
    }
}
