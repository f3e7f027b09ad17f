/*
 * Fetches one camera, identified by name and route id, through TrafficRegistry.getCamera as a
 * RoboSpice request whose declared result type is MyCamera.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.MyCamera;

public final class CameraRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private Integer cameraRouteId;
	private String cameraName;

	public CameraRequest(String cameraName, Integer cameraRouteId){
		super(MyCamera.class);
		this.cameraRouteId = cameraRouteId;
		this.cameraName = cameraName;
	}
	
	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		// Both stored values pass unchanged; the Integer route id is not unboxed here.
		return TrafficRegistry.getCamera(cameraName, cameraRouteId);
	}
}
