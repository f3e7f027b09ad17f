/*
 * Loads the current user with device info from the server, and supplies the cache key and timeout
 * that MyTripsCacheLoader uses to cache that result.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;

public final class TripAlertsRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	
	public TripAlertsRequest() {
		super(UserWithDevice.class);
	}


	public static String getCacheKey() {
		// Logged-out users, or any exception while reading the session, fall back to this shared
		// key; a logged-in user with id 42 gets "user.routealertinfo.42".
		String tripCacheKey = "user.routealertinfo.nologin";
		try
		{
			if(UserSession.getInstance().isLoggedIn() == true){
				tripCacheKey = "user.routealertinfo." + UserSession.getInstance().getUser().getId();
			}
		}
		catch(Exception ex){
			TNLog.info("MyTripsRequest.createCacheKey::" + ex.getMessage());
		}
		return tripCacheKey;
	}

	/**
	 * Reads the mytrips duration from AppConfig on each call, so a config change affects the next
	 * cached request.
	 */
	public static long getCacheTimeout() {
		return AppConfig.getInstance().getLong(AppConfig.mytripsCacheDuration);
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		return TrafficRegistry.getUserWithDevice();
	}

}
