/*
 * Sends two strings to MyTrafficApi.checkStringPair through RoboSpice and declares Boolean as the
 * result; the constructor stores the strings in the order given.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;

public class StringPairCheckRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	private String first;
	private String second;

	public StringPairCheckRequest(String fb, String gp) {
		super(Boolean.class);
		first = fb;
		second = gp;
	}

	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		return MyTrafficApi.checkStringPair(first, second);
	}

}
