/*
 * Loads the incidents inside a map rectangle by combining a local ORMLite cache with the traffic
 * API. loadDataFromNetwork orders the corners into min/max latitude and longitude and prepares a
 * database query for that box. It then asks the shared MapContentsCache singleton whether the
 * server must be contacted. When it must, incidents fetched for the bounds the cache returns are
 * combined with the cached rows; otherwise only the cached rows are returned.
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
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;

import java.sql.SQLException;
import java.util.ArrayList;

public class IncidentsInBoundsRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	private LatLngBounds bounds;

	public IncidentsInBoundsRequest(LatLngBounds latLngBounds) {
		super(ExtentedIncidents.class);
		this.bounds = latLngBounds;
	}
	
	@Override
	public Object loadDataFromNetwork() throws NetworkException, SQLException {
		// Min/max are taken because the corners may come in either order: with a south-west
		// latitude of 40.5 and a north-east latitude of 40.3, the box still spans 40.3 to 40.5.
		double minLat = Math.min(bounds.getSouthWest().getLatitude(), bounds.getNorthEast().getLatitude());
        double maxLat = Math.max(bounds.getSouthWest().getLatitude(), bounds.getNorthEast().getLatitude());
        double minLong = Math.min(bounds.getSouthWest().getLongitude(), bounds.getNorthEast().getLongitude());
        double maxLong = Math.max(bounds.getSouthWest().getLongitude(), bounds.getNorthEast().getLongitude());

        QueryBuilder<IncidentExtended, Integer> queryBuilder = TNCacheDataBaseHelper.getInstance().getIncidentDao().queryBuilder();
        Where<IncidentExtended, Integer> where = queryBuilder.where();
        where.le("latitude", maxLat)
                .and()
                .le("longitude", maxLong)
                .and()
                .ge("latitude", minLat)
                .and()
                .ge("longitude", minLong);
        // The query is prepared before the branch, so both paths read the same inclusive box from
        // the incident table.
        PreparedQuery<IncidentExtended> prepare = queryBuilder.prepare();
        
        ExtentedIncidents result;
        
        TNLog.info("Incidents Request");
        if(MapContentsCache.getInstance().shouldRequest(bounds)) {
        	TNLog.info("Load Incidents From DataBase & Network");
        	LatLngBounds boundsRequest = MapContentsCache.getInstance().boundsToRequest(bounds);
        	// When boundsToRequest gives null, no network call is made and the result starts as an
        	// empty list instead.
        	if(boundsRequest!=null) {
        		TNLog.info("Network Bounds::"+boundsRequest.toString());
        		result = MyTrafficApi.getIncidents(boundsRequest);
        	} else {
        		result = new ExtentedIncidents(new ArrayList<IncidentExtended>());
        	}
        	// Cached rows are appended after the server rows in the same list.
        	result.getIncidents().addAll(TNCacheDataBaseHelper.getInstance().getIncidentDao().query(prepare));
        } else {
        	TNLog.info("Load Incidents From DataBase");
        	result = new ExtentedIncidents();
        	result.setIncidents(TNCacheDataBaseHelper.getInstance().getIncidentDao().query(prepare));
        }
        
		return result;
	}

}
