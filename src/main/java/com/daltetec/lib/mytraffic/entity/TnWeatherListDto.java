/*
 * Holds a list of weather reports bound from JSON, and unknown fields are skipped.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the weather reports along a route or around a point.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TnWeatherListDto implements EntityInterface {

	private List<TnWeatherDto> weather;

	public TnWeatherListDto() {
		// An empty list by default, so a response lacking the weather field reads as no reports
		// instead of null.
		this.weather = new ArrayList<TnWeatherDto>();
	}

	public List<TnWeatherDto> getWeather() {
		return weather;
	}

	public void setWeather(List<TnWeatherDto> weather) {
		this.weather = weather;
	}

	@Override
	public String toString() {
		return "TnWeatherListDto [weather=" + weather + "]";
	}
}
