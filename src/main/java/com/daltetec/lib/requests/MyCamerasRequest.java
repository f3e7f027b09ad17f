/*
 * Fetches the signed-in user's saved cameras from the traffic API via RoboSpice and supplies a
 * per-user cache key for callers that cache the result.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.MyCameras;

public class MyCamerasRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	public MyCamerasRequest() {
		super(MyCameras.class);
	}
	
	public static String createCacheKey() {
		String key = "mycameras.nologin";
		try {
			boolean loggedIn = UserSession.getInstance().isLoggedIn();
			// Gives "mycameras.42" for user 42 and "mycameras.nologin" when signed out; any
			// exception while reading the session keeps the signed-out key.
			key = loggedIn ? "mycameras."+UserSession.getInstance().getUser().getId() : "mycameras.nologin";
		} catch(Exception e) {
			TNLog.info("MyCamerasRequest.createCacheKey::"+e.getMessage());
		}
		return key;
	}

	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		return MyTrafficApi.getMyCameras();
	}

}
