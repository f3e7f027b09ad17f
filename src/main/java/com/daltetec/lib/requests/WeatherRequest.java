/*
 * Fetches the weather list for a point through TrafficRegistry.getWeather, logs it and returns it
 * as the TnWeatherListDto result.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;

public final class WeatherRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private LatLng latLng;
	
	public WeatherRequest(LatLng latLng){
			super(TnWeatherListDto.class);
			this.latLng = latLng;
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException{
		TNLog.info("SearchWeatherRequest.loadDataFromNetwork");
		TnWeatherListDto weatherList = TrafficRegistry.getWeather(latLng);
		// Logging calls toString on the reply, so a null weather list throws NullPointerException
		// here instead of being returned.
		TNLog.info("Weather From Server::" + weatherList.toString());
		return weatherList;
	}
}
