package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;

public class FlagRequest extends com.c.a.a.f.c.a_2 {

	public FlagRequest() {
		super(Boolean.class);
	}

	@Override
	public Object a() throws NetworkException {
		// No inputs; the Boolean comes straight from MyTrafficApi.getFlag.
		return MyTrafficApi.getFlag();
	}

}
