/*
 * Holds one incident report as a JSON-mapped bean. Jackson fills it through the setters, skipping
 * unknown keys, and writes it back through the getters, leaving out every property whose value is
 * null. The int fields are primitives, so id, both ratings and severity are always written, as 0
 * when never set. toString reuses the same Jackson mapping, so the debug text is the JSON body
 * itself.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.incident.TNLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class ReportIncidentModel implements EntityInterface, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as null, so under the NON_NULL rule no angle key is written until one is set.
     */
    private Float angle = null;

    private String buuId;

    private String description;

    private String direction;

    private int id;

    /**
     * Starts as an empty list, so a fresh report writes "incidentComments":[] rather than leaving
     * the key out; the key disappears only after setIncidentComments(null).
     */
    private List<IncidentComment> incidentComments = new ArrayList<IncidentComment>();

    private Boolean isUserReported;

    private LatLng location;

    private String locationDescription;

    private int negativeRating;

    private int positiveRating;

    private int severity;

    private Date started;

    private String type;

    private Date updadted;

    private User user;

    public Float getAngle() {
        return angle;
    }

    public String getBuuId() {
        return buuId;
    }

    public String getDescription() {
        return description;
    }

    public String getDirection() {
        return direction;
    }

    public int getId() {
        return id;
    }

    public List<IncidentComment> getIncidentComments() {
        return incidentComments;
    }

    /**
     * Jackson's bean naming turns getIsUserReported into the key isUserReported, and
     * setIsUserReported reads the same key back.
     */
    public Boolean getIsUserReported() {
        return isUserReported;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public int getNegativeRating() {
        return negativeRating;
    }

    public int getPositiveRating() {
        return positiveRating;
    }

    public int getSeverity() {
        return severity;
    }

    public Date getStarted() {
        return started;
    }

    public String getType() {
        return type;
    }

    /**
     * Jackson takes the JSON key from this getter's name, so renaming the getter changes the key
     * that is read and written. Dates are written in Jackson's default form, a number of epoch
     * milliseconds.
     */
    public Date getUpdadted() {
        return updadted;
    }

    public User getUser() {
        return user;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public void setBuuId(String buuId) {
        this.buuId = buuId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIncidentComments(List<IncidentComment> incidentComments) {
        this.incidentComments = incidentComments;
    }

    public void setIsUserReported(Boolean isUserReported) {
        this.isUserReported = isUserReported;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public void setNegativeRating(int negativeRating) {
        this.negativeRating = negativeRating;
    }

    public void setPositiveRating(int positiveRating) {
        this.positiveRating = positiveRating;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdadted(Date updadted) {
        this.updadted = updadted;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // A new ObjectMapper is built on every call, so no mapper settings are shared between
        // calls. When serialization fails, the problem is logged through TNLog.info and the
        // exception message is returned in place of the JSON.
        String incidentStr = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            incidentStr = mapper.writeValueAsString(this);
        }
        catch (JsonProcessingException e) {
            TNLog.info("Unable to parse Incident JsonProcessingException::" + e.getMessage());
            incidentStr = e.getMessage();
        }

        return incidentStr;
    }
}
