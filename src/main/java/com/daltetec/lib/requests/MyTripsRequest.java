/*
 * Fetches the user's trips from the traffic API via RoboSpice, and supplies the per-user cache key
 * and the expiry that MyTripsCachedRequest uses to wrap it.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.RouteReports;

public class MyTripsRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	public MyTripsRequest() {
		super(RouteReports.class);
	}
	
	public static String createCacheKey() {
		String key = "mytrips.nologin";
		try {
			boolean loggedIn = UserSession.getInstance().isLoggedIn();
			// User 42 gives "mytrips.42"; a signed-out session or any exception while reading the
			// session leaves "mytrips.nologin".
			key = loggedIn ? "mytrips."+UserSession.getInstance().getUser().getId() : "mytrips.nologin";
		} catch(Exception e) {
			TNLog.info("MyTripsRequest.createCacheKey::"+e.getMessage());
		}
		
		return key;
	}
	
	public static long getExpiry() {
		// The duration is read from AppConfig under mytripsCacheDuration, so changing that setting
		// changes how long cached trips stay valid.
		return AppConfig.getInstance().getLong(AppConfig.mytripsCacheDuration);
	}

	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		TNLog.info("MY TRIPS LOADING FROM NETWORK");
		return MyTrafficApi.getMyTrips();
	}

}
