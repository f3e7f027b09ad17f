package com.daltetec.lib.mytraffic;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.entity.AddIncidentComment;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.mytraffic.entity.CamerasByCell;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.OAuthTokenEntity;
import com.daltetec.lib.mytraffic.entity.ReportIncidentModel;
import com.daltetec.lib.mytraffic.entity.RestResponse;
import com.daltetec.lib.mytraffic.entity.Route;
import com.daltetec.lib.mytraffic.entity.RouteByNodesCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteLatLngCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteWayPointCreation;
import com.daltetec.lib.mytraffic.entity.SmartRouteCreationJson;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.mytraffic.rest.HttpMethod;
import com.daltetec.lib.mytraffic.rest.RestHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The REST calls of the app. Every path is relative to the REST base URL (AppConfig.restUrl);
 * every answer is a RestResponse, and one that reports failure becomes a NetworkException that
 * carries the server's message.
 */
public final class TrafficRegistry {

    private TrafficRegistry() {
    }

    /**
     * Sends one request and returns the payload of a successful answer.
     */
    static <T> T send(String path, HttpMethod method, Object body, Class<T> type, boolean withAuth) throws NetworkException {
        RestResponse<?> response = RestHelper.exchangeWithAuth(AppConfig.getInstance().getString(AppConfig.restUrl) + path,
                method, body, type, withAuth);
        if (response == null) {
            throw new NetworkException("No response from the server");
        }
        if (!response.isSuccess()) {
            throw new NetworkException(response.getMessage());
        }
        return type.cast(response.getData());
    }

    static <T> T send(String path, HttpMethod method, Object body, Class<T> type) throws NetworkException {
        return send(path, method, body, type, true);
    }

    static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The corners as query parameters, e.g. "?swLat=1.0&swLng=2.0&neLat=3.0&neLng=4.0"; null
     * bounds give no parameters.
     */
    static String boundsQuery(LatLngBounds bounds) {
        if (bounds == null) {
            return "";
        }
        return "?swLat=" + bounds.getSouthWest().getLatitude() + "&swLng=" + bounds.getSouthWest().getLongitude()
                + "&neLat=" + bounds.getNorthEast().getLatitude() + "&neLng=" + bounds.getNorthEast().getLongitude();
    }

    static String pointQuery(LatLng point) {
        return "?lat=" + point.getLatitude() + "&lng=" + point.getLongitude();
    }

    static String join(List<?> values) {
        StringBuilder joined = new StringBuilder();
        for (Object value : values) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(value);
        }
        return encode(joined);
    }

    /**
     * Keeps the token and the user of a sign-in in the session.
     */
    static Boolean signIn(OAuthTokenEntity token) {
        UserSession.getInstance().setAuthToken(token);
        return Boolean.TRUE;
    }

    // ---- routes ----

    public static RouteReport createRoute(String startAddress, String endAddress, LatLng start, LatLng end, Boolean avoidTolls) throws NetworkException {
        RouteLatLngCreationJson json = new RouteLatLngCreationJson(startAddress, endAddress, start, end, true, avoidTolls);
        return send("/routes", HttpMethod.POST, json, RouteReport.class);
    }

    public static RouteReport createRouteByNodes(RouteByNodesCreationJson json) throws NetworkException {
        return send("/routes/nodes", HttpMethod.POST, json, RouteReport.class);
    }

    public static RouteReport getSmartRoute(RouteReport routeReport) throws NetworkException {
        return send("/routes/smart", HttpMethod.POST, new SmartRouteCreationJson(routeReport), RouteReport.class);
    }

    /**
     * Routes again through the report's waypoints and one more point; snappingThreshold is how
     * far (in metres) the point may lie from the road it snaps to.
     */
    public static RouteReport searchRoute(RouteReport routeReport, LatLng point, boolean avoidTolls, Integer snappingThreshold) throws NetworkException {
        RouteWayPointCreation json = new RouteWayPointCreation();
        List<WayPoint> waypoints = routeReport.getWaypoints();
        for (WayPoint waypoint : waypoints) {
            if (waypoint.getNodeId() != null) {
                json.addNode(waypoint.getNodeId());
            }
        }
        json.setStartPoint(new LatLng(waypoints.get(0).getLatitude(), waypoints.get(0).getLongitude()));
        json.setEndPoint(new LatLng(waypoints.get(waypoints.size() - 1).getLatitude(), waypoints.get(waypoints.size() - 1).getLongitude()));
        // the added point goes as the first of the pair; the second stays unset
        json.setWaypoint(new RouteLatLngCreationJson(point, null, true, avoidTolls));
        json.setAvoidTolls(avoidTolls);
        json.setSnappingThreshold(snappingThreshold);
        return send("/routes/waypoint", HttpMethod.POST, json, RouteReport.class);
    }

    // ---- trips ----

    public static RouteReport saveRouteReport(RouteReport routeReport) throws NetworkException {
        return send("/users/me/trips", HttpMethod.POST, routeReport, RouteReport.class);
    }

    public static RouteReport updateRouteReport(RouteReport routeReport) throws NetworkException {
        return send("/users/me/trips/" + routeReport.getId(), HttpMethod.PUT, routeReport, RouteReport.class);
    }

    /**
     * Deletes the trip and returns it as it was.
     */
    public static Route loadRoute(Route route) throws NetworkException {
        return send("/users/me/trips/" + route.getId(), HttpMethod.DELETE, null, Route.class);
    }

    /**
     * Gives each trip of tripIds the position at the same index of positions.
     */
    public static String getRouteIds(ArrayList<Integer> tripIds, ArrayList<Integer> positions) throws NetworkException {
        return send("/users/me/trips/order?ids=" + join(tripIds) + "&positions=" + join(positions), HttpMethod.PUT, null, String.class);
    }

    /**
     * Updates the alert of the trip routeId.
     */
    public static Boolean performAlertAction(Alert alert, int routeId) throws NetworkException {
        return send("/users/me/trips/" + routeId + "/alerts/" + alert.getId(), HttpMethod.PUT, alert, Boolean.class);
    }

    /**
     * The user with each trip and its alert.
     */
    public static UserWithDevice getUserWithDevice() throws NetworkException {
        return send("/users/me/alerts", HttpMethod.GET, null, UserWithDevice.class);
    }

    // ---- user ----

    /**
     * Facebook sign-in; the empty value the screens pass after city and state is the zip code.
     */
    public static Boolean saveTrip(String email, String firstName, String lastName, long facebookId, String city, String state,
            String zip, String gender, Date birthday) throws NetworkException {
        User user = new User();
        user.setEmail(email);
        user.setFirstname(firstName);
        user.setLastname(lastName);
        user.setFacebookId(facebookId);
        user.setCity(city);
        user.setState(state);
        user.setZip(zip);
        user.setGender(gender);
        user.setBirthday(birthday);
        return signIn(send("/users/facebook", HttpMethod.POST, user, OAuthTokenEntity.class, false));
    }

    /**
     * Sign-up; a new account is signed in at once.
     */
    public static Boolean sendTextFlag(String email, String password, String nickname, boolean subscribe) throws NetworkException {
        User user = new User(email, password, subscribe);
        user.setNickname(nickname);
        return signIn(send("/users/signup", HttpMethod.POST, user, OAuthTokenEntity.class, false));
    }

    /**
     * Turns the signed-in user's subscription to updates on or off.
     */
    public static Boolean sendFlag(boolean subscribe) throws NetworkException {
        return send("/users/me/subscription?subscribe=" + subscribe, HttpMethod.PUT, null, Boolean.class);
    }

    /**
     * Registers the device for push messages, replacing oldRegistrationId when it is not empty.
     */
    public static void register(String registrationId, String oldRegistrationId, int versionCode) throws NetworkException {
        send("/users/me/push?registrationId=" + encode(registrationId) + "&oldRegistrationId=" + encode(oldRegistrationId)
                + "&versionCode=" + versionCode, HttpMethod.POST, null, Boolean.class);
    }

    // ---- saved cameras and locations ----

    /**
     * Saves the camera cameraId under name.
     */
    public static MyCamera getCamera(String name, Integer cameraId) throws NetworkException {
        MyCamera camera = new MyCamera();
        camera.setId(cameraId);
        camera.setName(name);
        return send("/users/me/cameras", HttpMethod.POST, camera, MyCamera.class);
    }

    /**
     * Deletes the saved camera cameraId.
     */
    public static Boolean requestCellById(Integer cameraId) throws NetworkException {
        return send("/users/me/cameras/" + cameraId, HttpMethod.DELETE, null, Boolean.class);
    }

    /**
     * Saves a location; an id of 0 adds a new one.
     */
    public static Boolean sendLocationFlag(String name, int id, LatLng position, String address) throws NetworkException {
        MyLocation location = new MyLocation();
        location.setId(id);
        location.setName(name);
        location.setPosition(position);
        location.setAddress(address);
        return send("/users/me/locations", HttpMethod.POST, location, Boolean.class);
    }

    /**
     * Deletes the saved location locationId.
     */
    public static Boolean requestCellByIntId(int locationId) throws NetworkException {
        return send("/users/me/locations/" + locationId, HttpMethod.DELETE, null, Boolean.class);
    }

    public static CamerasByCell getCamerasForCell(LatLngBounds bounds, Integer cellId) throws NetworkException {
        return send("/cameras/cells/" + cellId + boundsQuery(bounds), HttpMethod.GET, null, CamerasByCell.class);
    }

    // ---- incidents and comments ----

    public static ExtentedIncidents loadIncidentsInBounds(LatLngBounds bounds) throws NetworkException {
        return send("/incidents" + boundsQuery(bounds), HttpMethod.GET, null, ExtentedIncidents.class);
    }

    public static IncidentExtended loadIncident(Integer incidentId) throws NetworkException {
        return send("/incidents/" + incidentId, HttpMethod.GET, null, IncidentExtended.class);
    }

    public static IncidentExtended reportIncident(ReportIncidentModel report) throws NetworkException {
        return send("/incidents", HttpMethod.POST, report, IncidentExtended.class);
    }

    /**
     * Deletes an incident that this user or device reported; returns it as it was.
     */
    public static IncidentExtended refreshIncident(IncidentExtended incident) throws NetworkException {
        return send("/incidents/" + incident.getId() + "?buuId=" + encode(UserSession.getInstance().getBuuid()),
                HttpMethod.DELETE, null, IncidentExtended.class);
    }

    public static IncidentComment saveIncidentComment(IncidentComment comment, Integer incidentId) throws NetworkException {
        AddIncidentComment json = new AddIncidentComment();
        json.setComment(comment.getComment());
        json.setAudioLink(comment.getAudioLink());
        json.setPictureLink(comment.getPictureLink());
        json.setBuuId(comment.getBuuId());
        return send("/incidents/" + incidentId + "/comments", HttpMethod.POST, json, IncidentComment.class);
    }

    /**
     * Flags a comment as inappropriate.
     */
    public static String submitComment(IncidentComment comment) throws NetworkException {
        return send("/comments/" + comment.getId() + "/flag", HttpMethod.POST, null, String.class);
    }

    /**
     * Deletes a comment that this user or device wrote; returns it as it was.
     */
    public static IncidentComment deleteIncidentComment(IncidentComment comment) throws NetworkException {
        return send("/comments/" + comment.getId() + "?buuId=" + encode(UserSession.getInstance().getBuuid()),
                HttpMethod.DELETE, null, IncidentComment.class);
    }

    // ---- videos and weather ----

    public static TnBlockVideos getVideos(LatLngBounds bounds) throws NetworkException {
        return send("/videos" + boundsQuery(bounds), HttpMethod.GET, null, TnBlockVideos.class);
    }

    public static TnBlockVideos getVideosInArea(LatLng point) throws NetworkException {
        return send("/videos/near" + pointQuery(point), HttpMethod.GET, null, TnBlockVideos.class);
    }

    public static TnWeatherListDto getWeather(LatLng point) throws NetworkException {
        return send("/weather" + pointQuery(point), HttpMethod.GET, null, TnWeatherListDto.class);
    }
}
