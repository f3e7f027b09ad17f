package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.User;

public class UserRequest extends com.c.a.a.f.c.a_2 {

	public UserRequest() {
		super(User.class);
	}
	
	@Override
	public Object a() throws NetworkException {
		// Takes no parameters; which user comes back is decided by MyTrafficApi.getUser.
		return MyTrafficApi.getUser();
	}

}
