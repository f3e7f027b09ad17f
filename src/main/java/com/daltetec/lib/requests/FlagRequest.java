/*
 * Fetches a flag from the traffic API through RoboSpice, with Boolean declared as the result type
 * and MyTrafficApi.getFlag making the network call.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;

public class FlagRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {

	public FlagRequest() {
		super(Boolean.class);
	}

	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		return MyTrafficApi.getFlag();
	}

}
