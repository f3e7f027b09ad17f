/*
 * Extends Route with the results of a trip analysis, such as speed, coverage, toll flags, cameras,
 * incidents, weather codes and status. Its class-level NON_NULL rule also covers the inherited
 * Route properties, so null values at either level are left out when a report is written, while
 * primitive fields always appear. No constructor is declared, so Route() runs and a new report
 * starts named "My Route" with both dates set to now. SmartRouteCreationJson reads several of its
 * values to build a follow-up request.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class RouteReport extends Route {

    private static final long serialVersionUID = 1L;

    /**
     * Which of the two routes of a trip is meant: the one asked for or the faster alternative.
     */
    public enum RouteType {
        BasicRoute,
        SmartRoute
    }

    private float averageSpeed;

    private boolean avoidTolls;

    private List<Integer> blockIds;

    private List<Camera> cameras;

    private float coverage;

    private boolean hasTolls;

    private List<IncidentExtended> incidents;

    private boolean isAlternativeRoute;

    private Status status;

    private List<String> weatherCodes;

    /**
     * Creates the list on first use, so getCameras returns null until cameras are set or added. A
     * camera added after setCameras goes into the caller's own list.
     */
    public void addCamera(Camera camera) {
        if (cameras == null) {
            cameras = new ArrayList<Camera>();
        }
        cameras.add(camera);
    }

    /**
     * Same lazy creation as addCamera: the first call turns a null incidents field into a one-item
     * list.
     */
    public void addIncident(IncidentExtended incidentExtended) {
        if (incidents == null) {
            incidents = new ArrayList<IncidentExtended>();
        }

        incidents.add(incidentExtended);
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public boolean getAvoidTolls() {
        return avoidTolls;
    }

    public List<Integer> getBlockIds() {
        return blockIds;
    }

    public List<Camera> getCameras() {
        return cameras;
    }

    public float getCoverage() {
        return coverage;
    }

    public boolean getHasTolls() {
        return hasTolls;
    }

    public List<IncidentExtended> getIncidents() {
        return incidents;
    }

    public Status getStatus() {
        return status;
    }

    public List<String> getWeatherCodes() {
        return weatherCodes;
    }

    /**
     * Without this name, Jackson would strip the is prefix and write alternativeRoute. The
     * annotation keeps the key isAlternativeRoute, which matches the key setIsAlternativeRoute
     * reads.
     */
    @JsonProperty("isAlternativeRoute")
    public boolean isAlternativeRoute() {
        return isAlternativeRoute;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setAvoidTolls(boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

    public void setBlockIds(List<Integer> blockIds) {
        this.blockIds = blockIds;
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
    }

    public void setCoverage(float coverage) {
        this.coverage = coverage;
    }

    public void setHasTolls(boolean hasTolls) {
        this.hasTolls = hasTolls;
    }

    public void setIncidents(List<IncidentExtended> incidents) {
        this.incidents = incidents;
    }

    public void setIsAlternativeRoute(boolean isAlternativeRoute) {
        this.isAlternativeRoute = isAlternativeRoute;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setWeatherCodes(List<String> weatherCodes) {
        this.weatherCodes = weatherCodes;
    }

    @Override
    public String toString() {
        // Any JsonProcessingException is swallowed, and this fixed text is returned in place of
        // the JSON.
        String str = "Unable to convert the object to JSON";
        try {
            ObjectMapper mapper = new ObjectMapper();
            str = mapper.writeValueAsString(this);
        }
        catch (JsonProcessingException e) {
        }

        return str;
    }
}
