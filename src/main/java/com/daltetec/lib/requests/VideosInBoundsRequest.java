/*
 * Loads block videos inside a map rectangle, combining the local ORMLite cache with the traffic
 * API in the same pattern as the incident request. loadDataFromNetwork orders the corner
 * coordinates into min/max and prepares an inclusive box query on the block videos table. It then
 * asks the shared MapContentsCache singleton whether the server is needed. If so, the cached rows
 * are appended to the videos fetched for the bounds it returns; otherwise a new TnBlockVideos
 * holds only the cached rows.
 */
package com.daltetec.lib.requests;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.daltetec.lib.helpers.MapContentsCache;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

import java.sql.SQLException;

public class VideosInBoundsRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	private LatLngBounds bounds;

	public VideosInBoundsRequest(LatLngBounds latLngBounds) {
		super(TnBlockVideos.class);
		this.bounds = latLngBounds;
	}
	
	@Override
	public Object loadDataFromNetwork() throws NetworkException, SQLException {
		// Either corner may hold the larger value; taking min/max keeps the le/ge pairs below
		// valid regardless of order.
		double minLat = Math.min(bounds.getSouthWest().getLatitude(), bounds.getNorthEast().getLatitude());
        double maxLat = Math.max(bounds.getSouthWest().getLatitude(), bounds.getNorthEast().getLatitude());
        double minLong = Math.min(bounds.getSouthWest().getLongitude(), bounds.getNorthEast().getLongitude());
        double maxLong = Math.max(bounds.getSouthWest().getLongitude(), bounds.getNorthEast().getLongitude());

        QueryBuilder<TnBlockVideoDto, String> queryBuilder = TNCacheDataBaseHelper.getInstance().getBlockVideosDao().queryBuilder();
        Where<TnBlockVideoDto, String> where = queryBuilder.where();
        where.le("latitude", maxLat)
                .and()
                .le("longitude", maxLong)
                .and()
                .ge("latitude", minLat)
                .and()
                .ge("longitude", minLong);
        // Prepared once before branching, so both paths run this same query.
        PreparedQuery<TnBlockVideoDto> prepare = queryBuilder.prepare();
        
        TnBlockVideos result;
        
        TNLog.info("Videos Request");
        if(MapContentsCache.getInstance().shouldRequest(bounds)) {
        	TNLog.info("Load Videos From DataBase & Network");
			LatLngBounds boundsRequest = MapContentsCache.getInstance().boundsToRequest(bounds);
			result = MyTrafficApi.getVideos(boundsRequest);
        	// Server videos come first in the list, with the cached rows after them.
        	result.getVideos().addAll(TNCacheDataBaseHelper.getInstance().getBlockVideosDao().query(prepare));
        } else {
        	TNLog.info("Load Videos From DataBase");
        	// Without a network call, the result is built from the database alone, so it reflects
        	// only what is already stored.
        	result = new TnBlockVideos();
        	result.setVideos(TNCacheDataBaseHelper.getInstance().getBlockVideosDao().query(prepare));
        }
        
		return result;
	}

}
