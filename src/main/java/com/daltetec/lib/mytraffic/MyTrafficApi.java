/*
 * Holds the signed-in user's REST calls as static methods. Each method builds a path, picks the
 * HTTP method, body and expected payload class, and passes them to TrafficRegistry.send. That call
 * prefixes the REST base URL and returns the payload, or throws NetworkException when there is no
 * answer or the answer reports failure. Sign-in and sign-out also change the UserSession, which
 * later authenticated calls depend on. The remaining methods hand their arguments straight to
 * TrafficRegistry methods.
 */
package com.daltetec.lib.mytraffic;

import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.IncidentRating;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.mytraffic.entity.ManeuverCreationJson;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.mytraffic.entity.OAuthTokenEntity;
import com.daltetec.lib.mytraffic.entity.RouteByNodesCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.mytraffic.rest.HttpMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The REST calls of the signed-in user's data and of trip reports; sent like TrafficRegistry's.
 * Calls that TrafficRegistry also offers are passed on to it.
 */
public final class MyTrafficApi {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private MyTrafficApi() {
    }

    /**
     * Sign-in with email and password; keeps the token and the user in the session.
     */
    public static Boolean checkStringPair(String email, String password) throws NetworkException {
        // withAuth is false because no token exists yet. signIn stores the returned token and
        // always returns TRUE, so a rejected sign-in arrives as a NetworkException, never as
        // false.
        return TrafficRegistry.signIn(TrafficRegistry.send("/users/signin", HttpMethod.POST, new User(email, password),
                OAuthTokenEntity.class, false));
    }

    /**
     * Log-out; the session forgets the token and the user even when the server cannot be told.
     */
    public static Boolean getFlag() throws NetworkException {
        // The four-argument send sends with auth, so the server receives the token that is about
        // to be dropped.
        try {
            return TrafficRegistry.send("/users/signout", HttpMethod.POST, null, Boolean.class);
        } finally {
            // finally runs whether send returns or throws, so the session is cleared and any
            // NetworkException still reaches the caller.
            UserSession.getInstance().logout();
        }
    }

    public static User getUser() throws NetworkException {
        return TrafficRegistry.send("/users/me", HttpMethod.GET, null, User.class);
    }

    public static MyCameras getMyCameras() throws NetworkException {
        return TrafficRegistry.send("/users/me/cameras", HttpMethod.GET, null, MyCameras.class);
    }

    public static MyLocations getMyLocations() throws NetworkException {
        return TrafficRegistry.send("/users/me/locations", HttpMethod.GET, null, MyLocations.class);
    }

    public static RouteReports getMyTrips() throws NetworkException {
        return TrafficRegistry.send("/users/me/trips", HttpMethod.GET, null, RouteReports.class);
    }

    /**
     * The full report of a saved trip: geometry and traffic.
     */
    public static RouteReport getTripReport(Integer routeId) throws NetworkException {
        // routeId is appended as it is; a null id gives the path "/users/me/trips/null/report".
        return TrafficRegistry.send("/users/me/trips/" + routeId + "/report", HttpMethod.GET, null, RouteReport.class);
    }

    public static RouteReport getTripReportWithGeometry(Integer routeId) throws NetworkException {
        return TrafficRegistry.send("/users/me/trips/" + routeId + "/geometry", HttpMethod.GET, null, RouteReport.class);
    }

    /**
     * The report with the traffic of each link but without link geometry.
     */
    public static RouteReport getTripReportWithTraffic(Integer routeId) throws NetworkException {
        return TrafficRegistry.send("/users/me/trips/" + routeId + "/traffic", HttpMethod.GET, null, RouteReport.class);
    }

    /**
     * Creates an alert on the trip routeId.
     */
    public static Boolean rateAlert(Alert alert, Integer routeId) throws NetworkException {
        // The alert is the request body; the trip is named only in the path.
        return TrafficRegistry.send("/users/me/trips/" + routeId + "/alerts", HttpMethod.POST, alert, Boolean.class);
    }

    /**
     * Confirms or denies an incident.
     */
    public static IncidentRating reportIncident(IncidentRating rating) throws NetworkException {
        // The incident id comes from the rating itself, which is also sent as the body, so it must
        // be set before the call.
        return TrafficRegistry.send("/incidents/" + rating.getIncidentId() + "/ratings", HttpMethod.POST, rating, IncidentRating.class);
    }

    public static RouteManeuvers getRouteManeuvers(ManeuverCreationJson json) throws NetworkException {
        return TrafficRegistry.send("/routes/maneuvers", HttpMethod.POST, json, RouteManeuvers.class);
    }

    /**
     * The videos of the given blocks of a route and its waypoints.
     */
    public static TnBlockVideos getRouteVideos(List<Integer> blockIds, ArrayList<WayPoint> waypoints) throws NetworkException {
        // A LinkedHashMap iterates its keys in insertion order, so the body lists blockIds before
        // waypoints.
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("blockIds", blockIds);
        json.put("waypoints", waypoints);
        return TrafficRegistry.send("/videos/blocks", HttpMethod.POST, json, TnBlockVideos.class);
    }

    /**
     * The weather of the given city codes.
     */
    public static TnWeatherListDto getRouteWeather(List<String> cityCodes) throws NetworkException {
        // join comma-separates the codes and URL-encodes the whole string, so ["A","B"] becomes
        // "A%2CB". An empty list sends "codes=" with no value.
        return TrafficRegistry.send("/weather/cities?codes=" + TrafficRegistry.join(cityCodes), HttpMethod.GET, null, TnWeatherListDto.class);
    }

    public static ExtentedIncidents getIncidents(LatLngBounds bounds) throws NetworkException {
        // Null bounds add no query string, so the request goes to plain "/incidents".
        return TrafficRegistry.loadIncidentsInBounds(bounds);
    }

    public static TnBlockVideos getVideos(LatLngBounds bounds) throws NetworkException {
        return TrafficRegistry.getVideos(bounds);
    }

    public static RouteReport createRouteByNodes(RouteByNodesCreationJson json) throws NetworkException {
        return TrafficRegistry.createRouteByNodes(json);
    }

    public static RouteReport updateRoute(RouteReport routeReport, LatLng point, boolean avoidTolls, Integer snappingThreshold) throws NetworkException {
        // searchRoute reads the first and last of the report's waypoints, so the report needs at
        // least one waypoint, or get(0) throws IndexOutOfBoundsException.
        return TrafficRegistry.searchRoute(routeReport, point, avoidTolls, snappingThreshold);
    }
}
