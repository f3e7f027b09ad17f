/*
 * Sends a single boolean flag through TrafficRegistry.sendFlag; the flag is fixed at construction
 * and the declared result type is Boolean.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;

public final class SendFlagRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private boolean qFlag;
	
	public SendFlagRequest(boolean qFlag ){
		super(Boolean.class);
		this.qFlag = qFlag;
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException{
		return TrafficRegistry.sendFlag(qFlag);
	}
	
}
