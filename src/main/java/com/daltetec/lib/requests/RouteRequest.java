package com.daltetec.lib.requests;

import com.c.a.a.f.c.a_2;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.Route;

public final class RouteRequest extends a_2 {
    private Route route;

    public RouteRequest(Route route) {
        super(Route.class);
        this.route = route;
    }

    @Override
    public final Object a() throws NetworkException {
        // Returns whatever loadRoute produces for this route; a NetworkException propagates to the
        // caller.
        return TrafficRegistry.loadRoute(route);
    }

}
