/*
 * Wraps a ConfigFileRequest in a RoboSpice cached request, keyed by its version-based cache key
 * and kept for its one-day duration. Returning false from isAggregatable stops it being merged
 * with other pending requests.
 */
package com.daltetec.lib.requests;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.daltetec.lib.mytraffic.entity.ConfigFile;

public final class ConfigFileCacheEntry extends CachedSpiceRequest<ConfigFile> {

    public ConfigFileCacheEntry(ConfigFileRequest request) {
        super(request, request.cacheKey(), ConfigFileRequest.cacheDuration());
    }

    @Override
    public final boolean isAggregatable() {
        return false;
    }
}
