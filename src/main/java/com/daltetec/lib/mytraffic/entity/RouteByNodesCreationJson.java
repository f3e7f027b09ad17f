/*
 * Request body for building a route from a list of node ids plus start and end coordinates,
 * written to JSON with null members left out. Both constructors take the nodes, points and toll
 * choice, and the longer one also takes start and end address text. Each constructor turns traffic
 * use off; only setUseTraffic can turn it on. toString gives the JSON that Jackson writes.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class RouteByNodesCreationJson {

    /**
     * Boxed, so passing null leaves the avoidTolls key out of the JSON entirely.
     */
    private Boolean avoidTolls;

    private String endAddress;

    private LatLng endPoint;

    private List<Integer> nodes;

    private String startAddress;

    private LatLng startPoint;

    /**
     * A primitive, so the NON_NULL rule never drops it: the useTraffic key is always written,
     * false unless changed.
     */
    private boolean useTraffic;

    /**
     * startAddress and endAddress stay null here and are therefore omitted from the JSON.
     */
    public RouteByNodesCreationJson(List<Integer> nodeList, LatLng startPoint, LatLng endPoint, Boolean avoidTolls) {
        this.nodes = nodeList;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.setUseTraffic(false);
        this.avoidTolls = avoidTolls;
    }

    public RouteByNodesCreationJson(List<Integer> nodeList, String startAddress, String endAddress,
            LatLng startPoint, LatLng endPoint, Boolean avoidTolls) {

        this.nodes = nodeList;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.setUseTraffic(false);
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

    public LatLng getEndPoint() {
        return endPoint;
    }

    /**
     * Returns the list the caller passed in, not a copy, so edits made through either reference
     * show up in the next serialization.
     */
    public List<Integer> getNodes() {
        return nodes;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public boolean getUseTraffic() {
        return useTraffic;
    }

    public void setAvoidTolls(Boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    public void setNodes(List<Integer> nodes) {
        this.nodes = nodes;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public void setUseTraffic(boolean useTraffic) {
        this.useTraffic = useTraffic;
    }

    @Override
    public String toString() {
        // When Jackson fails, the exception message is returned in place of the JSON and nothing
        // is logged.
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
