/*
 * Timer task that decides whether the next map contents refresh must be forced, then starts it.
 * When the last known location lies inside the cached bounds, the update is not forced. Otherwise,
 * or when no bounds exist yet, new bounds are built around the location using the configured
 * "mapcontents_cache_radius" and the update is forced. It then asks the service for incidents and
 * videos and clears its web image cache. Any exception while reading the location or building
 * bounds ends the run before any update.
 */
package com.daltetec.lib.services;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.MapContentsCache;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;

import java.util.Date;
import java.util.TimerTask;

final class MapUpdateTimerTask extends TimerTask {
	final MapContentsUpdateService service;
	MapUpdateTimerTask(MapContentsUpdateService service){
		this.service = service;
	}
	public final void run() {
		TNLog.info("Map Content Update Task started at:" + new Date().getTime()) ;
		// Forced by default; only an existing bounds that contains the current location clears it.
		boolean forceUpdate = true;
		
		if(MapContentsCache.getInstance().getBounds() != null ){
			try{
				//No forced update while the current location
				//is within bounds of last fetched map bounds.
				LatLngBounds bounds = MapContentsCache.getInstance().getBounds(); 
				
				if( bounds.contains(LatLngUtils.toLatLng(LocationHelper.getInstance().getBestLastKnownLocation()))  ){
					forceUpdate = false;
				}else{
					// The location has left the cached area, so the bounds are recentred on it and
					// the forced update stands.
					float mapCacheRad = AppConfig.getInstance().getFloat("mapcontents_cache_radius");
					MapContentsCache.getInstance().setBounds( LatLngUtils.boundsAround(	LocationHelper.getInstance().getBestLastKnownLocation() , mapCacheRad ) );
				}
			 }catch(Exception e){
				TNLog.info("Location not available");
				return;
			}
		}else{ 
			try{
				// First run, with no bounds yet: bounds are created and the update stays forced.
				float mapCacheRad = AppConfig.getInstance().getFloat("mapcontents_cache_radius");
				MapContentsCache.getInstance().setBounds( LatLngUtils.boundsAround(LocationHelper.getInstance().getBestLastKnownLocation() , mapCacheRad ) );
			}catch(Exception e){
				TNLog.info("Location not available");
				return;
			}
		}
		
		// Videos are requested after incidents; the web image cache is cleared after both calls.
		service.updateIncidents(forceUpdate);
		service.updateVideos(forceUpdate);
		service.clearWebImageCache();
		 
	}
}
