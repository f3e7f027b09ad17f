// Stands in for the backend's REST API: the paths that mytraffic.TrafficRegistry and MyTrafficApi
// send under /rest, kept in memory. Every answer is the app's RestResponse envelope; a request the
// server turns down answers success=false with the message the screens show. The user is the
// holder of the oauth_token query parameter (signatures are not checked). Cameras, videos and
// weather come from the seed files of stubs/backend/data.
package backend;

import com.daltetec.lib.mytraffic.entity.AddIncidentComment;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.mytraffic.entity.BasicRouteWithAlert;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.CamerasByCell;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.IncidentRating;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.ManeuverCreationJson;
import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.mytraffic.entity.OAuthTokenEntity;
import com.daltetec.lib.mytraffic.entity.ReportIncidentModel;
import com.daltetec.lib.mytraffic.entity.RestResponse;
import com.daltetec.lib.mytraffic.entity.RouteLatLngCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.RouteWayPointCreation;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.mytraffic.entity.TnWeatherDto;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class RestApi implements HttpHandler {

    /** A request the server turns down; the message goes back to the app. */
    private static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    /** One request: its query, its body and the signed-in user, if any. */
    private final class Call {
        final HttpExchange exchange;
        final Map<String, String> query;
        final String token;
        final User user;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.query = BackendServer.query(exchange);
            this.token = query.get("oauth_token");
            Integer userId = token == null ? null : sessions.get(token);
            this.user = userId == null ? null : users.get(userId);
        }

        <T> T body(Class<T> type) throws IOException {
            return BackendServer.MAPPER.readValue(BackendServer.readBody(exchange), type);
        }

        JsonNode json() throws IOException {
            return BackendServer.MAPPER.readTree(BackendServer.readBody(exchange));
        }

        User me() throws Refused {
            if (user == null) {
                throw new Refused("Please sign in first");
            }
            return user;
        }

        /** {minLat, minLng, maxLat, maxLng} of the swLat/swLng/neLat/neLng parameters, or null. */
        double[] bounds() {
            if (!query.containsKey("swLat")) {
                return null;
            }
            double lat1 = Double.parseDouble(query.get("swLat"));
            double lng1 = Double.parseDouble(query.get("swLng"));
            double lat2 = Double.parseDouble(query.get("neLat"));
            double lng2 = Double.parseDouble(query.get("neLng"));
            return new double[] { Math.min(lat1, lat2), Math.min(lng1, lng2), Math.max(lat1, lat2), Math.max(lng1, lng2) };
        }

        LatLng point() {
            return new LatLng(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")));
        }
    }

    private static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;

    private final Routing routing = new Routing();
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<Integer, IncidentExtended> incidents = new LinkedHashMap<Integer, IncidentExtended>();
    private final Map<Integer, Integer> incidentOwners = new HashMap<Integer, Integer>();
    private final Map<Integer, IncidentComment> comments = new HashMap<Integer, IncidentComment>();
    private final Map<Integer, Integer> commentOwners = new HashMap<Integer, Integer>();
    private final Map<Integer, Map<Integer, MyCamera>> savedCameras = new HashMap<Integer, Map<Integer, MyCamera>>();
    private final Map<Integer, Map<Integer, MyLocation>> savedLocations = new HashMap<Integer, Map<Integer, MyLocation>>();
    private final Map<Integer, RouteReport> trips = new LinkedHashMap<Integer, RouteReport>();
    private final Map<Integer, Integer> tripOwners = new HashMap<Integer, Integer>();
    /** the alert of each trip, by trip id */
    private final Map<Integer, Alert> alerts = new HashMap<Integer, Alert>();
    /** push registration id to user id */
    private final Map<String, Integer> pushRegistrations = new HashMap<String, Integer>();
    /** how often each "METHOD /path" was asked for */
    private final Map<String, Integer> requestCounts = new HashMap<String, Integer>();
    private List<Camera> cameras;
    private List<TnBlockVideoDto> videos;
    private List<TnWeatherDto> weather;
    private int nextId = 1;
    /** where the links of the seed files point instead of http://127.0.0.1:8089 */
    String baseUrl = "http://127.0.0.1:8089";

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        RestResponse<Object> answer = new RestResponse<Object>();
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath().substring("/rest".length());
            requestCounts.merge(exchange.getRequestMethod() + " " + path, 1, Integer::sum);
            Object data = dispatch(exchange.getRequestMethod() + " " + path, path.substring(1).split("/"), new Call(exchange));
            if (data == null) {
                status = 404;
                answer.setMessage("No such path: " + exchange.getRequestMethod() + " " + path);
            } else {
                answer.setSuccess(true);
                answer.setData(data);
            }
        } catch (Refused e) {
            answer.setMessage(e.getMessage());
        } catch (Exception e) {
            status = 500;
            answer.setMessage(e.toString());
        }
        BackendServer.send(exchange, status, "application/json;charset=UTF-8", BackendServer.MAPPER.writeValueAsBytes(answer));
    }

    /**
     * The answer's payload, or null for a path this server does not know.
     */
    private Object dispatch(String request, String[] s, Call c) throws Exception {
        // numbers in the path become '#', e.g. "DELETE /users/me/trips/#"
        switch (request.replaceAll("/-?\\d+", "/#")) {
        case "POST /users/signup":
            return signUp(c.body(User.class));
        case "POST /users/signin":
            return signIn(c.body(User.class));
        case "POST /users/facebook":
            return facebookSignIn(c.body(User.class));
        case "POST /users/signout":
            sessions.remove(c.token);
            return Boolean.TRUE;
        case "GET /users/me":
            return publicCopy(c.me());
        case "PUT /users/me/subscription":
            c.me().setNewsletterSubscription(Boolean.parseBoolean(c.query.get("subscribe")));
            c.me().setEmailSubscription(Boolean.parseBoolean(c.query.get("subscribe")));
            return Boolean.TRUE;
        case "POST /users/me/push":
            pushRegistrations.remove(c.query.get("oldRegistrationId"));
            pushRegistrations.put(c.query.get("registrationId"), c.me().getId());
            return Boolean.TRUE;
        case "GET /users/me/alerts":
            return tripsWithAlerts(c.me());

        case "GET /incidents":
            return incidentsIn(c.bounds());
        case "POST /incidents":
            return reportIncident(c.body(ReportIncidentModel.class), c.user);
        case "GET /incidents/#":
            return incident(id(s[1]));
        case "DELETE /incidents/#":
            return deleteIncident(id(s[1]), c);
        case "POST /incidents/#/ratings":
            return rateIncident(id(s[1]), c.body(IncidentRating.class));
        case "POST /incidents/#/comments":
            return addComment(id(s[1]), c.body(AddIncidentComment.class), c.user);
        case "POST /comments/#/flag":
            comment(id(s[1])).setFlaggedCount(comment(id(s[1])).getFlaggedCount() + 1);
            return "Thank you. The comment has been flagged for review.";
        case "DELETE /comments/#":
            return deleteComment(id(s[1]), c);

        case "GET /cameras/cells/#":
            CamerasByCell cell = new CamerasByCell();
            cell.setCellId(id(s[2]));
            cell.setCameras(camerasIn(c.bounds()));
            cell.setLastUpdated(new Date());
            return cell;
        case "POST /users/me/cameras":
            return saveCamera(c.me(), c.body(MyCamera.class));
        case "GET /users/me/cameras":
            MyCameras myCameras = new MyCameras();
            myCameras.getMyCameras().addAll(userMap(savedCameras, c.me()).values());
            return myCameras;
        case "DELETE /users/me/cameras/#":
            return userMap(savedCameras, c.me()).remove(id(s[3])) != null;
        case "POST /users/me/locations":
            return saveLocation(c.me(), c.body(MyLocation.class));
        case "GET /users/me/locations":
            MyLocations myLocations = new MyLocations();
            myLocations.getFavoriteLocations().addAll(userMap(savedLocations, c.me()).values());
            return myLocations;
        case "DELETE /users/me/locations/#":
            return userMap(savedLocations, c.me()).remove(id(s[3])) != null;

        case "GET /users/me/trips":
            RouteReports reports = new RouteReports();
            reports.getReports().addAll(tripsOf(c.me()));
            return reports;
        case "POST /users/me/trips":
            return saveTrip(c.me(), c.body(RouteReport.class));
        case "PUT /users/me/trips/order":
            return orderTrips(c.me(), c.query.get("ids"), c.query.get("positions"));
        case "PUT /users/me/trips/#":
            return updateTrip(c.me(), id(s[3]), c.body(RouteReport.class));
        case "DELETE /users/me/trips/#":
            trip(c.me(), id(s[3]));
            alerts.remove(id(s[3]));
            tripOwners.remove(id(s[3]));
            return trips.remove(id(s[3]));
        case "GET /users/me/trips/#/report":
        case "GET /users/me/trips/#/geometry":
            return decorate(trip(c.me(), id(s[3])));
        case "GET /users/me/trips/#/traffic":
            return withoutGeometry(decorate(trip(c.me(), id(s[3]))));
        case "POST /users/me/trips/#/alerts":
            return createAlert(c.me(), id(s[3]), c.body(Alert.class));
        case "PUT /users/me/trips/#/alerts/#":
            return updateAlert(c.me(), id(s[3]), id(s[5]), c.body(Alert.class));

        case "POST /routes":
            return route(c.body(RouteLatLngCreationJson.class));
        case "POST /routes/nodes":
            return routeByNodes(c.json());
        case "POST /routes/smart":
            return smartRoute(c.json());
        case "POST /routes/waypoint":
            return routeWithWaypoint(c.body(RouteWayPointCreation.class));
        case "POST /routes/maneuvers":
            return routing.maneuvers(c.body(ManeuverCreationJson.class));

        case "GET /videos":
            return videosIn(c.bounds());
        case "GET /videos/near":
            return videosNear(c.point());
        case "POST /videos/blocks":
            return videosOfBlocks(c.json().get("blockIds"));
        case "GET /weather":
            return weatherAt(c.point());
        case "GET /weather/cities":
            return weatherOf(c.query.get("codes"));
        default:
            return null;
        }
    }

    private static Integer id(String segment) {
        return Integer.valueOf(segment);
    }

    // ---- users and sessions ----

    private OAuthTokenEntity signUp(User user) throws IOException, Refused {
        if (isEmpty(user.getEmail()) || isEmpty(user.getPassword())) {
            throw new Refused("Email and password are required");
        }
        if (userByEmail(user.getEmail()) != null) {
            throw new Refused("An account with this email already exists");
        }
        return session(addUser(user));
    }

    private OAuthTokenEntity signIn(User credentials) throws IOException, Refused {
        User user = userByEmail(credentials.getEmail());
        if (user == null || user.getPassword() == null || !user.getPassword().equals(credentials.getPassword())) {
            throw new Refused("Wrong email or password");
        }
        return session(user);
    }

    /**
     * Signs in the account with this Facebook id or email, making one on first use.
     */
    private OAuthTokenEntity facebookSignIn(User profile) throws IOException, Refused {
        if (profile.getFacebookId() == null) {
            throw new Refused("No Facebook account given");
        }
        for (User user : users.values()) {
            if (profile.getFacebookId().equals(user.getFacebookId())) {
                return session(user);
            }
        }
        User user = userByEmail(profile.getEmail());
        if (user != null) {
            user.setFacebookId(profile.getFacebookId());
            return session(user);
        }
        return session(addUser(profile));
    }

    private User addUser(User user) {
        user.setId(nextId++);
        user.setBuuId(UUID.randomUUID().toString());
        user.setCreatedDate(new Date());
        user.setActivated(true);
        // the app reads the user's unit (imperial or metric) without a null check
        if (user.getUnit() == null) {
            user.setUnit(User.Units.metric.name());
        }
        users.put(user.getId(), user);
        return user;
    }

    private OAuthTokenEntity session(User user) throws IOException {
        OAuthTokenEntity token = new OAuthTokenEntity();
        token.setToken(UUID.randomUUID().toString());
        token.setGeneratedDate(new Date());
        token.setExpirationDate(new Date(System.currentTimeMillis() + TOKEN_LIFETIME));
        user.setLastVisitedDate(token.getGeneratedDate());
        token.setUser(publicCopy(user));
        sessions.put(token.getToken(), user.getId());
        return token;
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.getEmail() != null && user.getEmail().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The user as sent out: a copy without the password. */
    private static User publicCopy(User user) throws IOException {
        User copy = copy(user, User.class);
        copy.setPassword(null);
        return copy;
    }

    /** A deep copy through JSON (convertValue would hand back the same object). */
    private static <T> T copy(Object value, Class<T> type) throws IOException {
        return BackendServer.MAPPER.readValue(BackendServer.MAPPER.writeValueAsBytes(value), type);
    }

    private UserWithDevice tripsWithAlerts(User user) throws IOException {
        UserWithDevice result = BackendServer.MAPPER.convertValue(publicCopy(user), UserWithDevice.class);
        List<BasicRouteWithAlert> routes = new ArrayList<BasicRouteWithAlert>();
        for (RouteReport trip : tripsOf(user)) {
            BasicRouteWithAlert route = new BasicRouteWithAlert(trip);
            route.setAlert(alerts.get(trip.getId()));
            routes.add(route);
        }
        result.setRoutes(routes);
        return result;
    }

    // ---- incidents and comments ----

    private ExtentedIncidents incidentsIn(double[] bounds) {
        ArrayList<IncidentExtended> found = new ArrayList<IncidentExtended>();
        for (IncidentExtended incident : incidents.values()) {
            if (inside(bounds, incident.getLocation())) {
                found.add(incident);
            }
        }
        return new ExtentedIncidents(found);
    }

    private IncidentExtended incident(Integer id) throws Refused {
        IncidentExtended incident = incidents.get(id);
        if (incident == null) {
            throw new Refused("This incident no longer exists");
        }
        return incident;
    }

    private IncidentExtended reportIncident(ReportIncidentModel report, User user) throws Refused {
        if (report.getLocation() == null || isEmpty(report.getType())) {
            throw new Refused("An incident needs a type and a location");
        }
        IncidentExtended incident = new IncidentExtended();
        incident.setId(nextId++);
        incident.setLocation(report.getLocation());
        incident.setType(report.getType());
        incident.setDescription(report.getDescription());
        incident.setDirection(report.getDirection());
        incident.setAngle(report.getAngle() == null ? null : report.getAngle().doubleValue());
        incident.setLocationDescription(report.getLocationDescription());
        incident.setSeverity(report.getSeverity());
        incident.setStarted(report.getStarted() != null ? report.getStarted() : new Date());
        incident.setUpdated(new Date());
        incident.setBuuId(report.getBuuId());
        incident.setIsUserReported(true);
        incident.setPositiveRating(0);
        incident.setNegativeRating(0);
        incident.setNickname(user != null ? user.getNickname() : null);
        incident.setIncidentComments(new ArrayList<IncidentComment>());
        incident.setIncidentRatings(new ArrayList<IncidentRating>());
        incidents.put(incident.getId(), incident);
        if (user != null) {
            incidentOwners.put(incident.getId(), user.getId());
        }
        // a report can bring its first comments (text, picture or voice links)
        if (report.getIncidentComments() != null) {
            for (IncidentComment first : report.getIncidentComments()) {
                AddIncidentComment comment = new AddIncidentComment();
                comment.setComment(first.getComment());
                comment.setPictureLink(first.getPictureLink());
                comment.setAudioLink(first.getAudioLink());
                comment.setBuuId(report.getBuuId());
                addComment(incident.getId(), comment, user);
            }
        }
        return incident;
    }

    private IncidentExtended deleteIncident(Integer id, Call c) throws Refused {
        IncidentExtended incident = incident(id);
        String buuId = c.query.get("buuId");
        boolean own = (buuId != null && buuId.equals(incident.getBuuId()))
                || (c.user != null && Integer.valueOf(c.user.getId()).equals(incidentOwners.get(id)));
        if (!own) {
            throw new Refused("Only the person who reported an incident can delete it");
        }
        incidents.remove(id);
        incidentOwners.remove(id);
        for (IncidentComment comment : incident.getIncidentComments()) {
            comments.remove(comment.getId());
        }
        return incident;
    }

    /**
     * A confirmation (incidentIsValid true) or a denial (false) of the incident.
     */
    private IncidentRating rateIncident(Integer id, IncidentRating rating) throws Refused {
        IncidentExtended incident = incident(id);
        if (Boolean.TRUE.equals(rating.getIncidentIsValid())) {
            incident.setPositiveRating(incident.getPositiveRating() + 1);
        } else if (Boolean.FALSE.equals(rating.getIncidentIsValid())) {
            incident.setNegativeRating(incident.getNegativeRating() + 1);
        }
        // the app counts the ratings that say the incident is gone as its flags
        rating.setIsFlagged(Boolean.FALSE.equals(rating.getIncidentIsValid()));
        rating.setId(nextId++);
        rating.setIncidentId(id);
        if (rating.getCreationDate() == null) {
            rating.setCreationDate(new Date());
        }
        incident.getIncidentRatingsData().add(rating);
        incident.setUpdated(new Date());
        return rating;
    }

    private IncidentComment addComment(Integer incidentId, AddIncidentComment added, User user) throws Refused {
        IncidentExtended incident = incident(incidentId);
        if (isEmpty(added.getComment()) && isEmpty(added.getPictureLink()) && isEmpty(added.getAudioLink())) {
            throw new Refused("The comment is empty");
        }
        IncidentComment comment = new IncidentComment();
        comment.setId(nextId++);
        comment.setComment(added.getComment());
        comment.setPictureLink(added.getPictureLink());
        comment.setAudioLink(added.getAudioLink());
        comment.setBuuId(added.getBuuId());
        comment.setCreationDate(new Date());
        comment.setNickname(user != null ? user.getNickname() : null);
        comments.put(comment.getId(), comment);
        if (user != null) {
            commentOwners.put(comment.getId(), user.getId());
        }
        incident.getIncidentComments().add(comment);
        return comment;
    }

    private IncidentComment comment(Integer id) throws Refused {
        IncidentComment comment = comments.get(id);
        if (comment == null) {
            throw new Refused("This comment no longer exists");
        }
        return comment;
    }

    private IncidentComment deleteComment(Integer id, Call c) throws Refused {
        IncidentComment comment = comment(id);
        String buuId = c.query.get("buuId");
        boolean own = (buuId != null && buuId.equals(comment.getBuuId()))
                || (c.user != null && Integer.valueOf(c.user.getId()).equals(commentOwners.get(id)));
        if (!own) {
            throw new Refused("Only the author of a comment can delete it");
        }
        comments.remove(id);
        commentOwners.remove(id);
        for (IncidentExtended incident : incidents.values()) {
            incident.getIncidentComments().remove(comment);
        }
        return comment;
    }

    // ---- saved cameras and locations ----

    private static <V> Map<Integer, V> userMap(Map<Integer, Map<Integer, V>> all, User user) {
        Map<Integer, V> map = all.get(user.getId());
        if (map == null) {
            map = new LinkedHashMap<Integer, V>();
            all.put(user.getId(), map);
        }
        return map;
    }

    private MyCamera saveCamera(User user, MyCamera wanted) throws IOException, Refused {
        for (Camera camera : cameras()) {
            if (camera.getId().equals(wanted.getId())) {
                MyCamera saved = new MyCamera();
                saved.setId(camera.getId());
                saved.setName(isEmpty(wanted.getName()) ? camera.getDescription() : wanted.getName());
                saved.setPreviewlink(camera.getPreviewlink());
                userMap(savedCameras, user).put(saved.getId(), saved);
                return saved;
            }
        }
        throw new Refused("This camera no longer exists");
    }

    private Boolean saveLocation(User user, MyLocation location) throws Refused {
        if (isEmpty(location.getName()) || location.getPosition() == null) {
            throw new Refused("A location needs a name and a position");
        }
        Map<Integer, MyLocation> saved = userMap(savedLocations, user);
        if (location.getId() == null || !saved.containsKey(location.getId())) {
            location.setId(nextId++);
        }
        saved.put(location.getId(), location);
        return Boolean.TRUE;
    }

    // ---- trips and alerts ----

    private List<RouteReport> tripsOf(User user) {
        List<RouteReport> list = new ArrayList<RouteReport>();
        for (RouteReport trip : trips.values()) {
            if (Integer.valueOf(user.getId()).equals(tripOwners.get(trip.getId()))) {
                list.add(trip);
            }
        }
        Collections.sort(list, new Comparator<RouteReport>() {
            @Override
            public int compare(RouteReport a, RouteReport b) {
                return a.getOrdered().compareTo(b.getOrdered());
            }
        });
        return list;
    }

    private RouteReport trip(User user, Integer id) throws Refused {
        if (!Integer.valueOf(user.getId()).equals(tripOwners.get(id))) {
            throw new Refused("This trip no longer exists");
        }
        return trips.get(id);
    }

    private RouteReport saveTrip(User user, RouteReport trip) {
        Date now = new Date();
        trip.setId(nextId++);
        trip.setCreationDate(now);
        trip.setLastModificationDate(now);
        trip.setOrdered(tripsOf(user).size());
        trips.put(trip.getId(), Routing.withTraffic(trip));
        tripOwners.put(trip.getId(), user.getId());
        return trip;
    }

    private RouteReport updateTrip(User user, Integer id, RouteReport trip) throws Refused {
        RouteReport old = trip(user, id);
        trip.setId(id);
        trip.setCreationDate(old.getCreationDate());
        trip.setOrdered(old.getOrdered());
        trip.setLastModificationDate(new Date());
        trips.put(id, Routing.withTraffic(trip));
        return trip;
    }

    /**
     * Gives the trip at index i of ids the position at index i of positions (comma-separated).
     */
    private String orderTrips(User user, String ids, String positions) throws Refused {
        String[] tripIds = ids.isEmpty() ? new String[0] : ids.split(",");
        String[] places = positions.isEmpty() ? new String[0] : positions.split(",");
        if (tripIds.length != places.length) {
            throw new Refused("Every trip needs a position");
        }
        for (int i = 0; i < tripIds.length; i++) {
            trip(user, id(tripIds[i])).setOrdered(id(places[i]));
        }
        return "Trips reordered";
    }

    private Boolean createAlert(User user, Integer tripId, Alert alert) throws Refused {
        trip(user, tripId);
        alert.setId(nextId++);
        if (alert.getEnable() == null) {
            alert.setEnable(true);
        }
        alerts.put(tripId, alert);
        return Boolean.TRUE;
    }

    private Boolean updateAlert(User user, Integer tripId, Integer alertId, Alert alert) throws Refused {
        trip(user, tripId);
        Alert old = alerts.get(tripId);
        if (old == null || !old.getId().equals(alertId)) {
            throw new Refused("This alert no longer exists");
        }
        alert.setId(alertId);
        alerts.put(tripId, alert);
        return Boolean.TRUE;
    }

    /** A copy of the report whose links carry their traffic but no geometry. */
    private static RouteReport withoutGeometry(RouteReport report) throws IOException {
        RouteReport copy = copy(report, RouteReport.class);
        for (LinkGeomDTO link : copy.getLinks()) {
            link.setGeometry(null);
        }
        return copy;
    }

    // ---- routes (see Routing) ----

    private RouteReport route(RouteLatLngCreationJson json) throws IOException, Refused {
        if (json.getFirst() == null || json.getSecond() == null) {
            throw new Refused("A route needs a start and an end");
        }
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(json.getFirst());
        points.add(json.getSecond());
        RouteReport report = routing.route(points, Boolean.TRUE.equals(json.getAvoidTolls()));
        if (json.getStartAddress() != null && json.getEndAddress() != null) {
            report.setName(json.getStartAddress() + " → " + json.getEndAddress());
        }
        return decorate(report);
    }

    /**
     * Start, the positions of the nodes between the first and the last, end.
     */
    private RouteReport routeByNodes(JsonNode json) throws IOException {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(latLng(json.get("startPoint")));
        JsonNode nodes = json.get("nodes");
        for (int i = 1; i < nodes.size() - 1; i++) {
            LatLng node = routing.node(nodes.get(i).isNull() ? null : nodes.get(i).asInt());
            if (node != null) {
                points.add(node);
            }
        }
        points.add(latLng(json.get("endPoint")));
        return decorate(routing.route(points, json.path("avoidTolls").asBoolean()));
    }

    private RouteReport smartRoute(JsonNode json) throws IOException {
        List<LatLng> points = new ArrayList<LatLng>();
        for (JsonNode waypoint : json.get("waypoints")) {
            points.add(new LatLng(waypoint.get("latitude").asDouble(), waypoint.get("longitude").asDouble()));
        }
        RouteReport report = decorate(routing.route(points, json.path("avoidTolls").asBoolean()));
        report.setIsAlternativeRoute(true);
        return report;
    }

    private RouteReport routeWithWaypoint(RouteWayPointCreation json) throws IOException {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(json.getStartPoint());
        for (int i = 1; i < json.getNodes().size() - 1; i++) {
            LatLng node = routing.node(json.getNodes().get(i));
            if (node != null) {
                points.add(node);
            }
        }
        points.add(json.getEndPoint());
        return decorate(routing.route(Routing.withPoint(points, json.getWaypoint().getFirst()), json.getAvoidTolls()));
    }

    private static LatLng latLng(JsonNode json) {
        return new LatLng(json.get("latitude").asDouble(), json.get("longitude").asDouble());
    }

    /**
     * Adds what lies around the route: incidents, cameras, video blocks and weather cities.
     */
    private RouteReport decorate(RouteReport report) throws IOException {
        double[] box = null;
        for (WayPoint point : report.getWaypoints()) {
            if (box == null) {
                box = new double[] { point.getLatitude(), point.getLongitude(), point.getLatitude(), point.getLongitude() };
            }
            box[0] = Math.min(box[0], point.getLatitude() - 0.05);
            box[1] = Math.min(box[1], point.getLongitude() - 0.05);
            box[2] = Math.max(box[2], point.getLatitude() + 0.05);
            box[3] = Math.max(box[3], point.getLongitude() + 0.05);
        }
        report.setIncidents(incidentsIn(box).getIncidents());
        report.setCameras(camerasIn(box));
        List<Integer> blockIds = new ArrayList<Integer>();
        for (TnBlockVideoDto video : videosIn(box).getVideos()) {
            blockIds.add(Integer.valueOf(video.getBlockId()));
        }
        report.setBlockIds(blockIds);
        List<String> cityCodes = new ArrayList<String>();
        for (TnWeatherDto city : weather()) {
            if (inside(box, city.getCentrePoint())) {
                cityCodes.add(city.getCityCode());
            }
        }
        report.setWeatherCodes(cityCodes);
        return report;
    }

    // ---- seeds: cameras, videos, weather ----

    private List<Camera> cameras() throws IOException {
        if (cameras == null) {
            cameras = BackendServer.MAPPER.readValue(new String(BackendServer.readSeed("cameras.json"), "UTF-8").replace("http://127.0.0.1:8089", baseUrl), new TypeReference<List<Camera>>() { });
        }
        return cameras;
    }

    private List<TnBlockVideoDto> videos() throws IOException {
        if (videos == null) {
            videos = BackendServer.MAPPER.readValue(new String(BackendServer.readSeed("videos.json"), "UTF-8").replace("http://127.0.0.1:8089", baseUrl), new TypeReference<List<TnBlockVideoDto>>() { });
        }
        return videos;
    }

    private List<TnWeatherDto> weather() throws IOException {
        if (weather == null) {
            weather = BackendServer.MAPPER.readValue(BackendServer.readSeed("weather.json"), new TypeReference<List<TnWeatherDto>>() { });
        }
        return weather;
    }

    private List<Camera> camerasIn(double[] bounds) throws IOException {
        List<Camera> found = new ArrayList<Camera>();
        for (Camera camera : cameras()) {
            if (inside(bounds, camera.getPosition())) {
                found.add(camera);
            }
        }
        return found;
    }

    private TnBlockVideos videosIn(double[] bounds) throws IOException {
        TnBlockVideos found = new TnBlockVideos();
        for (TnBlockVideoDto video : videos()) {
            if (inside(bounds, video.getCentrePoint())) {
                found.getVideos().add(video);
            }
        }
        return found;
    }

    /**
     * The videos within 25 km of the point, nearest first.
     */
    private TnBlockVideos videosNear(final LatLng point) throws IOException {
        TnBlockVideos found = new TnBlockVideos();
        for (TnBlockVideoDto video : videos()) {
            if (Routing.distance(point, video.getCentrePoint()) <= 25000) {
                found.getVideos().add(video);
            }
        }
        Collections.sort(found.getVideos(), new Comparator<TnBlockVideoDto>() {
            @Override
            public int compare(TnBlockVideoDto a, TnBlockVideoDto b) {
                return Double.compare(Routing.distance(point, a.getCentrePoint()), Routing.distance(point, b.getCentrePoint()));
            }
        });
        return found;
    }

    private TnBlockVideos videosOfBlocks(JsonNode blockIds) throws IOException {
        List<String> wanted = new ArrayList<String>();
        if (blockIds != null) {
            for (JsonNode id : blockIds) {
                wanted.add(id.asText());
            }
        }
        TnBlockVideos found = new TnBlockVideos();
        for (TnBlockVideoDto video : videos()) {
            if (wanted.contains(video.getBlockId())) {
                found.getVideos().add(video);
            }
        }
        return found;
    }

    /**
     * The weather of the city nearest to the point.
     */
    private TnWeatherListDto weatherAt(LatLng point) throws IOException {
        TnWeatherListDto found = new TnWeatherListDto();
        TnWeatherDto nearest = null;
        for (TnWeatherDto city : weather()) {
            if (nearest == null || Routing.distance(point, city.getCentrePoint()) < Routing.distance(point, nearest.getCentrePoint())) {
                nearest = city;
            }
        }
        if (nearest != null) {
            found.getWeather().add(nearest);
        }
        return found;
    }

    private TnWeatherListDto weatherOf(String codes) throws IOException {
        List<String> wanted = codes == null ? Collections.<String>emptyList() : Arrays.asList(codes.split(","));
        TnWeatherListDto found = new TnWeatherListDto();
        for (TnWeatherDto city : weather()) {
            if (wanted.contains(city.getCityCode())) {
                found.getWeather().add(city);
            }
        }
        return found;
    }

    /** Whether the point lies in {minLat, minLng, maxLat, maxLng}; null bounds hold everything. */
    private static boolean inside(double[] bounds, LatLng point) {
        return bounds == null || (point != null && point.getLatitude() >= bounds[0] && point.getLongitude() >= bounds[1]
                && point.getLatitude() <= bounds[2] && point.getLongitude() <= bounds[3]);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** How often the request ("METHOD /path", e.g. "GET /incidents/5") was made. */
    synchronized int requestCount(String request) {
        Integer count = requestCounts.get(request);
        return count == null ? 0 : count.intValue();
    }

    // ---- push messages ----

    /** The push registrations: registration id to user id. */
    synchronized Map<String, Integer> pushRegistrations() {
        return new HashMap<String, Integer>(pushRegistrations);
    }

    /**
     * The data GCM delivers to each device the user registered for push: the message's fields plus
     * "uid", the user's id, and "reg", the lowercase hex SHA-1 of the device's registration id,
     * by which the app knows the message is meant for it.
     */
    synchronized List<Map<String, String>> pushMessages(int userId, Map<String, String> fields) throws Exception {
        List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Integer> registration : pushRegistrations.entrySet()) {
            if (registration.getValue().intValue() == userId) {
                Map<String, String> message = new LinkedHashMap<String, String>(fields);
                message.put("uid", String.valueOf(userId));
                StringBuilder hash = new StringBuilder();
                for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(registration.getKey().getBytes("UTF-8"))) {
                    hash.append(String.format("%02x", b));
                }
                message.put("reg", hash.toString());
                messages.add(message);
            }
        }
        return messages;
    }
}
