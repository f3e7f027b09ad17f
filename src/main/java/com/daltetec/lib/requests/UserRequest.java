package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.User;

public class UserRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {

	public UserRequest() {
		super(User.class);
	}
	
	public static String getCacheKey() {
		// User 9 gives "userdata.9"; the key is only built for a signed-in user.
		return "userdata." + UserSession.getInstance().getUser().getId();
	}
	
	public static long getCacheTimeout() {
		// Per-user data shares the configured duration of the user's trips.
		return AppConfig.getInstance().getLong(AppConfig.mytripsCacheDuration);
	}
	
	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		// Takes no parameters; which user comes back is decided by MyTrafficApi.getUser.
		return MyTrafficApi.getUser();
	}

}
