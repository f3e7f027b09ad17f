/*
 * Fetches videos near one location through TrafficRegistry.getVideosInArea, with TnBlockVideos as
 * the declared result type.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

public final class VideosInAreaRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private LatLng location;
	
	public VideosInAreaRequest(LatLng location){
		super(TnBlockVideos.class);
		this.location = location;
	}
	
	/**
	 * The key is a fixed string and ignores location, so any cache using it holds one entry
	 * whatever location was requested.
	 */
	public static String getCacheKey(){
		return "trafficreports";
	}
	
	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		TNLog.info("VideosInUARequest.loadDataFromNetwork");
		return TrafficRegistry.getVideosInArea(location);
	}

}
