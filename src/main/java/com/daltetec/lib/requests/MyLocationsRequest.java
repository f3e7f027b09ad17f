/*
 * Fetches the signed-in user's saved locations from the traffic API via RoboSpice and supplies a
 * per-user cache key for callers that cache the result.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.MyLocations;

public class MyLocationsRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	public MyLocationsRequest() {
		super(MyLocations.class);
	}
	
	public static String createCacheKey() {
		String key = "mylocations.nologin";
		try {
			boolean loggedIn = UserSession.getInstance().isLoggedIn();
			// Gives "mylocations.42" for user 42 and "mylocations.nologin" when signed out; any
			// exception while reading the session keeps the signed-out key.
			key = loggedIn ? "mylocations."+UserSession.getInstance().getUser().getId() : "mylocations.nologin";
		} catch(Exception e) {
			TNLog.info("MyLocationsRequest.createCacheKey::"+e.getMessage());
		}
		return key;
	}

	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		return MyTrafficApi.getMyLocations();
	}

}
