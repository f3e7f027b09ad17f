/*
 * Request body for a route between two coordinates. The start and end points are held by the Pair
 * superclass and the options are kept here. Jackson writes it with null members dropped, so a null
 * avoidTolls or a missing address leaves its key out. Traffic use comes from a constructor or
 * setTraffic, while metric units are switched on only through setUseMetric.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class RouteLatLngCreationJson extends Pair<LatLng, LatLng> {

    private Boolean avoidTolls;

    private String endAddress;

    private String startAddress;

    private boolean traffic;

    private boolean useMetric = false;

    /**
     * Leaves both points as Pair's no-argument constructor sets them and leaves traffic false.
     * Jackson needs a constructor like this to build the object from JSON.
     */
    public RouteLatLngCreationJson() {
        super();
    }

    /**
     * Both addresses stay null, so only the coordinates and options are sent.
     */
    public RouteLatLngCreationJson(LatLng first, LatLng second, boolean traffic, Boolean avoidTolls) {
        super(first, second);
        this.traffic = traffic;
        this.avoidTolls = avoidTolls;
    }

    public RouteLatLngCreationJson(String startAddress, String endAddress, LatLng startP, LatLng endP, boolean useTraffic,
            Boolean avoidTolls) {
        super(startP, endP);
        this.traffic = useTraffic;
        this.avoidTolls = avoidTolls;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public Boolean getAvoidTolls() {
        return avoidTolls;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getStartAddress() {
        return startAddress;
    }

    /**
     * A primitive getter, so the traffic key is always written, even when false.
     */
    public boolean getTraffic() {
        return traffic;
    }

    public boolean isUseMetric() {
        return useMetric;
    }

    public void setAvoidTolls(Boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
    }

    public void setUseMetric(boolean useMetric) {
        this.useMetric = useMetric;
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
