package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A point a route passes through and the road-network node it snaps to. Serializable because a
 * route stores its waypoints as one serialized blob.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WayPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private Integer nodeId;

	public WayPoint() {

	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Integer getNodeId() {
		return nodeId;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setNodeId(Integer nodeId) {
		this.nodeId = nodeId;
	}

	@Override
	public String toString() {
		return "WayPoint [latitude=" + latitude + ", longitude=" + longitude + ", nodeId=" + nodeId + "]";
	}
}
