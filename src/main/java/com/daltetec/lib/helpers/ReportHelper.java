/*
 * Keeps the latest route report, weather list and block video data, plus a parallel set for an
 * alternate route, in a lazily created singleton shared across the app. Setting the route report,
 * alternate route report or weather also stamps the current time in milliseconds, so callers can
 * compare it with the clock to judge age. reset drops the instance, so the next getInstance starts
 * with every field at its default.
 */
package com.daltetec.lib.helpers;

import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;

import java.util.Date;

public final class ReportHelper {

	private static ReportHelper instance = null;
	
	private RouteReport routeReport;
	private TnWeatherListDto weather;
	private TnBlockVideoDto blockVideoDto;
	private TnBlockVideos blockVideos;
	/**
	 * Boxed, so setCount(null) is accepted and getCount may then return null.
	 */
	private Integer count = 0;
	private boolean flag = false;
	private long routeTime = 0;
	private long weatherTime = 0;
	private boolean blockVideosFlag = false;
	private RouteReport altRouteReport;
	private TnBlockVideoDto altBlockVideoDto;
	private TnBlockVideos altBlockVideos;
	private boolean altFlag = false;
	private long altRouteTime = 0;
	
	public static ReportHelper getInstance() {
		if ( instance == null ) {
			instance = new ReportHelper();
		}
		return instance;
	}
	
	/**
	 * True before the first getInstance and again after reset.
	 */
	public static boolean isUninitialized() {
		return ( instance == null );
	}

	/**
	 * Discards all held data at once. References that callers still hold to the old instance keep
	 * working but no longer match getInstance.
	 */
	public static void reset() {
		instance = null;
	}
	
	public RouteReport getRouteReport() {
		return routeReport;
	}

	public TnWeatherListDto getWeather() {
		return weather;
	}
	
	public TnBlockVideos getBlockVideos() {
		return blockVideos;
	}
	
	public void setRouteReport(final RouteReport routeReport) {
		this.routeReport = routeReport;
		// Milliseconds since the epoch. For example, a report set at 1,000,000 and read when the
		// clock shows 1,060,000 is 60,000 ms, one minute, old.
		routeTime = new Date().getTime();
	}

	public void setBlockVideoDto(final TnBlockVideoDto blockVideoDto) {
		this.blockVideoDto = blockVideoDto;
	}
	
	public void setBlockVideos(final TnBlockVideos blockVideos) {
		this.blockVideos = blockVideos;
	}
	
	public void setWeather(final TnWeatherListDto weather) {
		this.weather = weather;
		weatherTime = new Date().getTime();
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(final Integer count) {
		this.count = count;
	}

	public boolean getFlag() {
		return flag;
	}

	public long getRouteTime() {
		return routeTime;
	}

	public long getWeatherTime() {
		return weatherTime;
	}

	public void setFlag(final boolean flag) {
		this.flag = flag;
	}

	public boolean isBlockVideosFlag() {
		return blockVideosFlag;
	}

	public void setBlockVideosFlag(boolean blockVideosFlag) {
		this.blockVideosFlag = blockVideosFlag;
	}

	public RouteReport getAltRouteReport() {
		return altRouteReport;
	}

	public void setAltRouteReport(RouteReport altRouteReport) {
		this.altRouteReport = altRouteReport;
		altRouteTime = new Date().getTime();
	}

	public void setAltBlockVideoDto(TnBlockVideoDto altBlockVideoDto) {
		this.altBlockVideoDto = altBlockVideoDto;
	}

	public TnBlockVideos getAltBlockVideos() {
		return altBlockVideos;
	}

	public void setAltBlockVideos(TnBlockVideos altBlockVideos) {
		this.altBlockVideos = altBlockVideos;
	}

	public boolean isAltFlag() {
		return altFlag;
	}

	public void setAltFlag(final boolean altFlag) {
		this.altFlag = altFlag;
	}

	public long getAltRouteTime() {
		return altRouteTime;
	}
}
