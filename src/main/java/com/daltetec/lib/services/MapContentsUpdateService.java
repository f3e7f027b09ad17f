/*
 * Keeps incidents and videos for the cached map bounds refreshed while the service runs. onCreate
 * makes sure the cache database helper exists, starts Robospice, sets MapContentsCache bounds from
 * the last known location when there is one, and schedules a MapUpdateTimerTask every 30 seconds.
 * updateIncidents and updateVideos each request data for the cached bounds, throttled by their own
 * timestamp and a duration from AppConfig. onDestroy stops the manager and the timer, releases the
 * database helper and clears StartupManager's map contents flag.
 */
package com.daltetec.lib.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.image.WebImageCache;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.MapContentsCache;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.requests.FetchIncidentsInBoundsRequest;
import com.daltetec.lib.requests.VideosRequest;

import java.util.Date;
import java.util.Timer;

public class MapContentsUpdateService extends Service {
	
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	private Timer refreshTimer;
	/**
	 * Starting at 0, the first check measures elapsed time from the epoch, so in practice the
	 * first call passes the throttle.
	 */
	long incidentsUpdateTimeStamp = 0;
	long videosUpdateTimeStamp = 0;
	private long webImageCacheTimeStamp = 0;
	
	public final void clearWebImageCache() {
		Date now = new Date();
		// 1000 * 60 * 3 = 180000 ms, so a call within three minutes of the last clear does
		// nothing; the first call always clears because the stamp starts at 0.
		if (now.getTime() - webImageCacheTimeStamp >= (1000 * 60 * 3)) {
			TNLog.info("Clearing web image cache");
			WebImageCache webImager = new WebImageCache(this.getApplicationContext());
			webImager.clear();
			webImageCacheTimeStamp = new Date().getTime();
		}
	}
	
	public final void updateIncidents(boolean ignore) {
		Date now = new Date();
		// ignore=true skips the throttle. Otherwise the elapsed milliseconds must reach
		// incidentsCacheDuration; e.g. with a duration of 60000 and a stamp 45000 ms old, the call
		// only logs.
		if (ignore || now.getTime() - incidentsUpdateTimeStamp >= AppConfig.getInstance().getLong(AppConfig.incidentsCacheDuration)) {
			FetchIncidentsInBoundsRequest incidentsRequest = new FetchIncidentsInBoundsRequest( MapContentsCache.getInstance().getBounds());
			incidentsRequest.setPriority(100);
			if (spiceManager.isStarted()) 
			{
				spiceManager.execute(incidentsRequest, new IncidentsRequestListener(this));
				// The stamp moves only when a request is actually submitted, so a call made while
				// the manager is not started does not postpone the next attempt.
				incidentsUpdateTimeStamp = new Date().getTime();
			}
		} else {
			TNLog.info("now - incidentsUpdateTimeStamp =" + (now.getTime() - incidentsUpdateTimeStamp) + " < " + AppConfig.getInstance().getLong(AppConfig.incidentsCacheDuration));
		}
	}
	
	public final void updateVideos(boolean ignore) {
		Date now = new Date();
		// Same throttle as updateIncidents but with its own stamp and videosCacheDuration, so
		// incidents and videos refresh independently.
		if (ignore || now.getTime() - videosUpdateTimeStamp >= AppConfig.getInstance().getLong(AppConfig.videosCacheDuration)) {
			VideosRequest videoRequest = new VideosRequest( MapContentsCache.getInstance().getBounds());
			videoRequest.setPriority(100);
			
			if (spiceManager.isStarted()) 
			{
				spiceManager.execute(videoRequest, new VideosRequestListener(this));
				videosUpdateTimeStamp = new Date().getTime();
			}
		} else {
			TNLog.info("now - videosUpdateTimeStamp =" + (now.getTime() - videosUpdateTimeStamp) + " < " + AppConfig.getInstance().getLong(AppConfig.videosCacheDuration));
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		
		try {
			// A NullPointerException from getInstance is taken to mean there is no instance yet,
			// and is answered by initializing one with this service.
			TNCacheDataBaseHelper.getInstance();
		} catch (NullPointerException e) {
			TNCacheDataBaseHelper.initInstance(this);
		}
	
		spiceManager.start(this);
		
		refreshTimer = new Timer();
			
		// With a known location, the first run is immediate on fresh bounds. Without one, it is
		// delayed 60 seconds and the bounds stay as MapContentsCache already holds them.
		if (LocationHelper.getInstance().getBestLastKnownLocation() != null) {
			
			// The bounds are a box around the last known location, sized by the configured radius.
			float radius = AppConfig.getInstance().getFloat("mapcontents_cache_radius");
			MapContentsCache.getInstance().setBounds( LatLngUtils.boundsAround(LocationHelper.getInstance().getBestLastKnownLocation(), radius));
			
			refreshTimer.schedule(new MapUpdateTimerTask(this), new Date(), 1000 * 30);
		} else {
			refreshTimer.schedule(new MapUpdateTimerTask(this), 1000 * 60, 1000 * 30);
		}
		StartupManager.getInstance().setMapContentsEnabled(true);
	}
	
	@Override
	public void onDestroy() {
		TNLog.info("MapContentsUpdateService.onDestroy");
		
		if (spiceManager.isStarted()) 
		{
			spiceManager.shouldStop();
		}
		
		refreshTimer.cancel();
		refreshTimer = null;
		
		//shut down DB
		try {
			TNLog.info("Destory DB");
			// A NullPointerException here is read as the helper having been released already, so a
			// repeated teardown is tolerated.
			OpenHelperManager.releaseHelper();
			TNCacheDataBaseHelper.deallocInctance();
		} catch (NullPointerException e) {
			TNLog.info("DataBase Helper Already Released");
		}

		StartupManager.getInstance().setMapContentsEnabled(false);
		
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky, so the service is not recreated after its process is killed.
		return START_NOT_STICKY;
	}
}
