/*
 * Sends a text flag made of name, description, address and a boolean through
 * TrafficRegistry.sendTextFlag, passing the values in constructor order; the declared result type
 * is Boolean.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;

public final class TextFlagRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private String name;
	private String description;
	private String address;
	private boolean qFlag;
	
	public TextFlagRequest(String name, String description,String address, boolean qFlag ){
		super(Boolean.class);
		this.name = name;
		this.description = description;
		this.address = address;
		this.qFlag = qFlag;
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException{
		return TrafficRegistry.sendTextFlag(name, description, address, qFlag);
	}
	
}
