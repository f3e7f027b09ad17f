package com.daltetec.lib.network.requests;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.requests.UserRequest;

public final class UserDataCacheEntry extends CachedSpiceRequest<User> {

	public UserDataCacheEntry(UserRequest request) {
		// The key holds the signed-in user's id, so each user has their own entry.
		super(request, UserRequest.getCacheKey(), UserRequest.getCacheTimeout());
	}

	@Override
	public final boolean isAggregatable() {
		return false;
	}
}
