/*
 * Carries one turn-by-turn maneuver of a route: where it happens, its text and sign details,
 * travel times, distance and the links it covers. Jackson fills it from JSON and ignores unknown
 * keys, and Route collects instances through addManeuvers or setManeuvers. No NON_NULL rule is
 * set, so unset object fields are written as null while the numeric fields are always written.
 * toString returns the Jackson JSON or a fixed fallback string.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteManeuver implements EntityInterface, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The icon drawn for a maneuver; none for maneuvers without a special one.
     */
    public enum IconType {
        /**
         * Jackson reads and writes these by their exact constant names, so the JSON text must
         * match the case shown, including the lowercase none.
         */
        Start,
        End,
        Exit,
        Ramp,
        none
    }

    private int currentTravelTime;

    private Direction direction;

    private double distance;

    private String exitNum;

    private String highway;

    private RouteManeuver.IconType iconType;

    private int idealTravelTime;

    private List<Integer> links;

    private List<Boolean> linksDirection;

    private LatLng position;

    private List<String> roadNames;

    private String shieldText;

    private String shieldType;

    private String signText;

    private String text;

    /**
     * Jackson builds maneuvers through this no-argument constructor. Every field starts at its
     * default: null for objects, 0 for numbers.
     */
    public RouteManeuver() {
        super();
    }

    public int getCurrentTravelTime() {
        return currentTravelTime;
    }

    public Direction getDirection() {
        return direction;
    }

    public double getDistance() {
        return distance;
    }

    public String getExitNum() {
        return exitNum;
    }

    public String getHighway() {
        return highway;
    }

    public IconType getIconType() {
        return iconType;
    }

    public int getIdealTravelTime() {
        return idealTravelTime;
    }

    /**
     * Returns the stored list itself, so changes made through it change this maneuver.
     */
    public List<Integer> getLinks() {
        return links;
    }

    public List<Boolean> getLinksDirection() {
        return linksDirection;
    }

    public LatLng getPosition() {
        return position;
    }

    public List<String> getRoadNames() {
        return roadNames;
    }

    public String getShieldText() {
        return shieldText;
    }

    public String getShieldType() {
        return shieldType;
    }

    public String getSignText() {
        return signText;
    }

    public String getText() {
        return text;
    }

    public void setCurrentTravelTime(int currentTravelTime) {
        this.currentTravelTime = currentTravelTime;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setExitNum(String exitNum) {
        this.exitNum = exitNum;
    }

    public void setHighway(String highway) {
        this.highway = highway;
    }

    public void setIcontType(IconType iconType) {
        this.iconType = iconType;
    }

    public void setIdealTravelTime(int idealTravelTime) {
        this.idealTravelTime = idealTravelTime;
    }

    public void setLinks(List<Integer> links) {
        this.links = links;
    }

    public void setLinksDirection(List<Boolean> linksDirection) {
        this.linksDirection = linksDirection;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRoadNames(List<String> roadNames) {
        this.roadNames = roadNames;
    }

    public void setShieldText(String shieldText) {
        this.shieldText = shieldText;
    }

    public void setShieldType(String shieldType) {
        this.shieldType = shieldType;
    }

    public void setSignText(String signText) {
        this.signText = signText;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Starts from a fixed fallback and swallows any exception, not only Jackson's. A failure
        // therefore returns "Unable to parse" and logs nothing.
        String str = "Unable to parse";
        try {
            ObjectMapper mapper = new ObjectMapper();
            str = mapper.writeValueAsString(this);
        }
        catch (Exception e) {
        }

        return str;
    }
}
