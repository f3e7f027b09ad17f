/*
 * Request body built from a RouteReport. The constructor copies the report's current travel time,
 * route flag, waypoints and toll choice. Jackson writes every property, including a null travel
 * time or flag. There is no no-argument constructor, so an instance can only be made from an
 * existing report.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmartRouteCreationJson {

    private boolean avoidTolls;

    private Integer currentTravelTime;

    private String smrtRouteFlag;

    private List<WayPoint> waypoints;

    /**
     * Takes the report's waypoint list by reference, not as a copy, so later changes to that list
     * appear in this request. A null route throws NullPointerException at the first getter call.
     */
    public SmartRouteCreationJson(RouteReport route) {
        this.setCurrentTravelTime(route.getCurrentTravelTime());
        this.setSmrtRouteFlag(route.getSmrtRouteFlag());
        this.setWaypoints(route.getWaypoints());
        this.setAvoidTolls(route.getAvoidTolls());
    }

    public boolean getAvoidTolls() {
        return avoidTolls;
    }

    public Integer getCurrentTravelTime() {
        return currentTravelTime;
    }

    public String getSmrtRouteFlag() {
        return smrtRouteFlag;
    }

    public List<WayPoint> getWaypoints() {
        return waypoints;
    }

    public void setAvoidTolls(boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

    public void setCurrentTravelTime(Integer currentTravelTime) {
        this.currentTravelTime = currentTravelTime;
    }

    public void setSmrtRouteFlag(String smrtRouteFlag) {
        this.smrtRouteFlag = smrtRouteFlag;
    }

    public void setWaypoints(List<WayPoint> waypoints) {
        this.waypoints = waypoints;
    }

    @Override
    public String toString() {
        // When Jackson fails, the exception message is returned in place of the JSON.
        String str = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            str = mapper.writeValueAsString(this);
        }
        catch (JsonProcessingException e) {
            str = e.getMessage();
        }

        return str;
    }
}
