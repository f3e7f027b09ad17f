// Stands in for the backend's routing, which cannot be had here: a plain stand-in that joins the
// start, the waypoints and the end with straight legs (one link per leg), with the length and the
// travel times worked out from the points at a fixed speed, and only Start and End maneuvers.
package backend;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.ManeuverCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteManeuver;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.Status;
import com.daltetec.lib.mytraffic.entity.WayPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Routing {

    /** metres per second (50 km/h) */
    private static final double SPEED = 50 / 3.6;

    // every waypoint handed out gets a node id and every leg a link id, so later calls that name
    // them by id can be routed again
    private final Map<Integer, LatLng> nodes = new HashMap<Integer, LatLng>();
    private final Map<Integer, List<LatLng>> links = new HashMap<Integer, List<LatLng>>();
    private int nextNode = 1;
    private int nextLink = 1;

    /**
     * The position of a node handed out before, or null.
     */
    LatLng node(Integer id) {
        return id == null ? null : nodes.get(id);
    }

    /**
     * A route through the points in their order.
     */
    RouteReport route(List<LatLng> points, boolean avoidTolls) {
        RouteReport report = new RouteReport();
        ArrayList<WayPoint> waypoints = new ArrayList<WayPoint>();
        for (LatLng point : points) {
            WayPoint waypoint = new WayPoint();
            waypoint.setLatitude(point.getLatitude());
            waypoint.setLongitude(point.getLongitude());
            waypoint.setNodeId(nextNode);
            nodes.put(nextNode++, point);
            waypoints.add(waypoint);
        }
        ArrayList<LinkGeomDTO> legs = new ArrayList<LinkGeomDTO>();
        for (int i = 1; i < points.size(); i++) {
            LinkGeomDTO link = new LinkGeomDTO();
            link.setId(nextLink);
            link.setDir(true);
            link.setColor(0);
            ArrayList<LatLng> geometry = new ArrayList<LatLng>();
            geometry.add(points.get(i - 1));
            geometry.add(points.get(i));
            link.setGeometry(geometry);
            links.put(nextLink++, geometry);
            legs.add(link);
        }
        double length = length(points);
        int time = (int) Math.round(length / SPEED * 1000);
        report.setWaypoints(waypoints);
        report.setLinks(legs);
        report.setLength(length);
        report.setIdealTravelTime(time);
        report.setStartPerCent(0f);
        report.setEndPerCent(100f);
        report.setAverageSpeed((float) (SPEED * 3.6));
        report.setCoverage(100f);
        report.setAvoidTolls(avoidTolls);
        report.setHasTolls(false);
        return withTraffic(report);
    }

    /**
     * The report with the traffic it lacks: the ideal time as the current one (no delay), no
     * faster route. A trip comes from the app with its route alone; traffic it carries is kept.
     */
    static RouteReport withTraffic(RouteReport report) {
        if (report.getCurrentTravelTime() == null) {
            report.setCurrentTravelTime(report.getIdealTravelTime());
        }
        if (report.getTTColor() == null) {
            report.setTTColor(0);
        }
        if (report.isSmrtCallAvailable() == null) {
            report.setSmrtCallAvailable(false);
        }
        if (report.getStatus() == null) {
            Status status = new Status();
            status.setDescription("No delays");
            report.setStatus(status);
        }
        return report;
    }

    /**
     * The points with point put between two of them where it lengthens the route least; the start
     * and the end stay.
     */
    static List<LatLng> withPoint(List<LatLng> points, LatLng point) {
        List<LatLng> best = null;
        for (int i = 1; i < points.size(); i++) {
            List<LatLng> candidate = new ArrayList<LatLng>(points);
            candidate.add(i, point);
            if (best == null || length(candidate) < length(best)) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Start and End along the given links (or straight from first to second when they are unknown).
     */
    RouteManeuvers maneuvers(ManeuverCreationJson json) {
        List<LatLng> path = new ArrayList<LatLng>();
        if (json.getLinks() != null) {
            for (Integer id : json.getLinks()) {
                if (links.containsKey(id)) {
                    path.addAll(links.get(id));
                }
            }
        }
        if (path.isEmpty()) {
            path.add(json.getFirst());
            path.add(json.getSecond());
        }
        double length = length(path);
        RouteManeuver start = maneuver(RouteManeuver.IconType.Start, "Start", json.getFirst(), length);
        start.setLinks(json.getLinks());
        start.setLinksDirection(json.getLinksDirection());
        RouteManeuver end = maneuver(RouteManeuver.IconType.End, "Arrive at " + json.getDestinationName(), json.getSecond(), 0);
        RouteManeuvers maneuvers = new RouteManeuvers();
        maneuvers.getManeuvers().add(start);
        maneuvers.getManeuvers().add(end);
        return maneuvers;
    }

    private static RouteManeuver maneuver(RouteManeuver.IconType type, String text, LatLng position, double distance) {
        RouteManeuver maneuver = new RouteManeuver();
        maneuver.setIcontType(type);
        maneuver.setText(text);
        // no road shield: the app takes an empty shield type for none
        maneuver.setShieldType("");
        maneuver.setPosition(position);
        maneuver.setDistance(distance);
        int time = (int) Math.round(distance / SPEED * 1000);
        maneuver.setIdealTravelTime(time);
        maneuver.setCurrentTravelTime(time);
        return maneuver;
    }

    static double length(List<LatLng> points) {
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += distance(points.get(i - 1), points.get(i));
        }
        return length;
    }

    /**
     * Great-circle distance in metres.
     */
    static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
