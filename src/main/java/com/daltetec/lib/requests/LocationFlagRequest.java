/*
 * Sends a location flag, made of a flag string, a position and text, through
 * TrafficRegistry.sendLocationFlag; the declared result type is Boolean.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.LatLng;

public final class LocationFlagRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	LatLng loc;
	String qFlag;
	String text;

	public LocationFlagRequest(LatLng loc, String qFlag, String text){
		super(Boolean.class);
		this.loc = loc;
		this.qFlag = qFlag;
		this.text = text;
	}
	
	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		// The second argument is always 0; the constructor offers no way to change it.
		return TrafficRegistry.sendLocationFlag(qFlag, 0, loc, text);
	}
}
