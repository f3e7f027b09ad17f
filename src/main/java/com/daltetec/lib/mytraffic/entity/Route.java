/*
 * Describes one saved route and serves two mappings at once: Jackson for the JSON exchanged over
 * the wire, and ORMLite for local storage, where only the fields tagged DatabaseField become
 * columns. Travel times, length, name, order, user and maneuvers exist only in JSON and are not
 * stored. No NON_NULL rule is set, so unset object fields are written as null. The no-argument
 * constructor gives a new route a default name and stamps both dates, while the id constructor
 * sets only the id.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Route implements EntityInterface, Serializable {

    private static final String DEFAULT_NAME = "My Route";

    private static final long serialVersionUID = 1L;

    private Integer currentTravelTime;

    @DatabaseField
    private Date creationDate;

    private Integer idealTravelTime;

    @DatabaseField
    private Float endPerCent;

    /**
     * Primary key of the stored row. The Route(Integer) constructor sets this field alone and
     * leaves name and both dates null.
     */
    @DatabaseField(id = true)
    private Integer id;

    private Double length;

    private Boolean smrtCallAvailable;

    private String smrtRouteFlag;

    private Integer ttColor;

    /**
     * Excluded from JSON here and on getUser, so the owning user never travels with the route.
     */
    @JsonIgnore
    private User user;

    @DatabaseField
    private Date lastModificationDate;

    private String name;

    private Integer ordered;

    @DatabaseField
    private Float startPerCent;

    /**
     * DataType.SERIALIZABLE stores the whole list as one serialized Java value. That needs a
     * Serializable declared type such as ArrayList, and every element must be Serializable as
     * well.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<WayPoint> waypoints;

    @DatabaseField(dataType=DataType.SERIALIZABLE)
    private ArrayList<LinkGeomDTO> links;
    
    private List<RouteManeuver> maneuvers;

    /**
     * Name starts as "My Route" and both dates take the current clock time. Name has no column, so
     * a route built here keeps that name until setName is called.
     */
    public Route() {
        this.name = DEFAULT_NAME;
        this.lastModificationDate = new java.util.Date();
        this.creationDate = new java.util.Date();
    }

    public Route(Integer id) {
        this.id = id;
    }
    
    /**
     * Creates the list on first use, because either constructor leaves maneuvers null. After a
     * single call with rm, the list holds exactly [rm]. If a list was passed to setManeuvers, rm
     * is appended to that same list object.
     */
    public void addManeuvers(RouteManeuver rm) {
        if (this.maneuvers == null) {
            this.maneuvers = new ArrayList<RouteManeuver>();
        }
        this.maneuvers.add(rm);
    }

    @JsonSerialize
    public Date getCreationDate() {
        return creationDate;
    }

    public Integer getCurrentTravelTime() {
        return currentTravelTime;
    }

    public Float getEndPerCent() {
        return endPerCent;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdealTravelTime() {
        return idealTravelTime;
    }

    public ArrayList<LinkGeomDTO> getLinks() {
        return links;
    }

    @JsonSerialize
    public Date getLastModificationDate() {
        return lastModificationDate;
    }

    public Double getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public Integer getOrdered() {
        return ordered;
    }

    public String getSmrtRouteFlag() {
        return smrtRouteFlag;
    }

    public Float getStartPerCent() {
        return startPerCent;
    }

    /**
     * Without this name, Jackson would lowercase the leading capitals of getTTColor and use
     * ttcolor. The annotation fixes the key as ttColor.
     */
    @JsonProperty("ttColor")
    public Integer getTTColor() {
        return ttColor;
    }

    @JsonIgnore
    public User getUser() {
        return this.user;
    }

    public ArrayList<WayPoint> getWaypoints() {
        return waypoints;
    }

    /**
     * Jackson auto-detects is-prefixed getters only when they return a primitive boolean. This
     * Boolean getter needs the explicit name to be serialized at all.
     */
    @JsonProperty("smrtCallAvailable")
    public Boolean isSmrtCallAvailable() {
        return smrtCallAvailable;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setCurrentTravelTime(Integer currentTravelTime) {
        this.currentTravelTime = currentTravelTime;
    }

    public void setEndPerCent(Float endPerCent) {
        this.endPerCent = endPerCent;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdealTravelTime(Integer idealTravelTime) {
        this.idealTravelTime = idealTravelTime;
    }

    public void setLastModificationDate(Date lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public void setLinks(ArrayList<LinkGeomDTO> links) {
        this.links = links;
    }

    public List<RouteManeuver> getManeuvers() {
        return maneuvers;
    }

    public void setManeuvers(List<RouteManeuver> maneuvers) {
        this.maneuvers = maneuvers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdered(Integer ordered) {
        this.ordered = ordered;
    }

    public void setSmrtCallAvailable(Boolean smrtCallAvailable) {
        this.smrtCallAvailable = smrtCallAvailable;
    }

    public void setSmrtRouteFlag(String smrtRouteFlag) {
        this.smrtRouteFlag = smrtRouteFlag;
    }

    public void setStartPerCent(Float startPerCent) {
        this.startPerCent = startPerCent;
    }

    public void setTTColor(Integer ttColor) {
        this.ttColor = ttColor;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setWaypoints(ArrayList<WayPoint> waypoints) {
        this.waypoints = waypoints;
    }
}
