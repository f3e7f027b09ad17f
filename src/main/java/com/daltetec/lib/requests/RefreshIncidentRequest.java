package com.daltetec.lib.requests;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

import java.sql.SQLException;

/**
 * Fetches a fresh copy of an incident through TrafficRegistry.refreshIncident and returns it. It
 * then drops the incident's cached row from the local database.
 */
public final class RefreshIncidentRequest extends SpringAndroidSpiceRequest {

    private IncidentExtended incident;

    public RefreshIncidentRequest(IncidentExtended incident) {
        super(IncidentExtended.class);
        this.incident = incident;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException, SQLException {
        IncidentExtended refreshedIncident = TrafficRegistry.refreshIncident(incident);
        // The delete runs only after the refresh succeeded, so a failed refresh leaves the cached
        // row in place. The row is removed using the id of the incident that was passed in.
        TNCacheDataBaseHelper.getInstance().getIncidentDao().deleteById(incident.getId()) ;

        return refreshedIncident;
    }

}
