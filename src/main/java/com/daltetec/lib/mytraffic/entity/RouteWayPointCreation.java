/*
 * Request body for building a route from start and end points, an ordered list of node ids, an
 * optional snapping threshold and a nested RouteLatLngCreationJson held as the waypoint. Nodes can
 * be replaced as a whole with setNodes or appended one at a time with addNode. No NON_NULL rule is
 * set, so unset object fields such as the threshold are written as null.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteWayPointCreation {

    private boolean avoidTolls;

    private LatLng endPoint;

    /**
     * Starts empty so that addNode works on a new object. After setNodes(null), addNode throws
     * NullPointerException.
     */
    private List<Integer> nodes = new ArrayList<Integer>();

    private Integer snappingThreshold;

    private LatLng startPoint;

    private RouteLatLngCreationJson waypoint;

    /**
     * Each call appends, so addNode(7) followed by addNode(9) leaves nodes as [7, 9]. The int is
     * boxed to Integer on the way in.
     */
    public void addNode(int linkId) {
        this.nodes.add(linkId);
    }

    public boolean getAvoidTolls() {
        return avoidTolls;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public List<Integer> getNodes() {
        return nodes;
    }

    public Integer getSnappingThreshold() {
        return snappingThreshold;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public RouteLatLngCreationJson getWaypoint() {
        return waypoint;
    }

    public void setAvoidTolls(boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

    public void setEndPoint(LatLng endPos) {
        this.endPoint = endPos;
    }

    public void setNodes(List<Integer> nodes) {
        this.nodes = nodes;
    }

    public void setSnappingThreshold(Integer snappingThreshold) {
        this.snappingThreshold = snappingThreshold;
    }

    public void setStartPoint(LatLng startPos) {
        this.startPoint = startPos;
    }

    public void setWaypoint(RouteLatLngCreationJson waypoint) {
        this.waypoint = waypoint;
    }
}
