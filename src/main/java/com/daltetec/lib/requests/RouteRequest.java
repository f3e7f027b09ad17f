/*
 * Loads route data through TrafficRegistry.loadRoute for the given Route as a RoboSpice request.
 * The result is declared as a Route, and any NetworkException is passed to the caller.
 */
package com.daltetec.lib.requests;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.Route;

public final class RouteRequest extends SpringAndroidSpiceRequest {
    private Route route;

    public RouteRequest(Route route) {
        super(Route.class);
        this.route = route;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return TrafficRegistry.loadRoute(route);
    }

}
