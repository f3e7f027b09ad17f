package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

/**
 * Fetches videos inside a bounding box through TrafficRegistry.getVideos, logs the reply and
 * returns it.
 */
public final class VideosRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private LatLngBounds bounds = null;
	
	public VideosRequest(LatLngBounds bounds){
		super(TnBlockVideos.class);
		this.bounds = bounds;
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException{
		TNLog.info("GetVideosRequest.loadDataFromNetwork");
		TnBlockVideos serverVideos =  TrafficRegistry.getVideos(bounds);
		// toString is called on the reply for logging, so a null result from getVideos throws
		// NullPointerException here instead of being returned.
		TNLog.info("Videos From Server::" + serverVideos.toString());
		return serverVideos;
	}

}
