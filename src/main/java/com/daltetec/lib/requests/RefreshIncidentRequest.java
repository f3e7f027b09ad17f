package com.daltetec.lib.requests;

import com.c.a.a.f.c.a_2;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

import java.sql.SQLException;

public final class RefreshIncidentRequest extends a_2 {

    private IncidentExtended incident;

    public RefreshIncidentRequest(IncidentExtended incident) {
        super(IncidentExtended.class);
        this.incident = incident;
    }

    @Override
    public final Object a() throws NetworkException, SQLException {
        IncidentExtended refreshedIncident = TrafficRegistry.refreshIncident(incident);
        // The refresh runs first, so if it throws, the cached row for this id is left in place and
        // nothing is deleted.
        TNCacheDataBaseHelper.getInstance().getIncidentDao().deleteById(incident.getId()) ;

        return refreshedIncident;
    }

}
