/*
 * Extends a Pair of two LatLng values with a destination name, start and end percentages, a list
 * of link ids and a list of Boolean link directions. Each accessor reads or replaces its field
 * directly.
 */
package com.daltetec.lib.mytraffic.entity;

import java.util.List;

public class ManeuverCreationJson extends Pair<LatLng, LatLng> {
	
	/**
	 * Starts as "" rather than null, so getDestinationName returns "" until a setter call supplies
	 * another value.
	 */
	private String destinationName = "";
	private double endPercent;
	private List<Integer> links;
	private List<Boolean> linksDirection;
	private double startPercent;
	
	public String getDestinationName() {
		return destinationName;
	}
	public double getEndPercent() {
		return endPercent;
	}
	public List<Integer> getLinks() {
		return links;
	}
	public List<Boolean> getLinksDirection() {
		return linksDirection;
	}
	public double getStartPercent() {
		return startPercent;
	}
	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}
	public void setEndPercent(double endPercent) {
		this.endPercent = endPercent;
	}
	public void setLinks(List<Integer> links) {
		this.links = links;
	}
	public void setLinksDirection(List<Boolean> linksDirection) {
		this.linksDirection = linksDirection;
	}
	public void setStartPercent(double startPercent) {
		this.startPercent = startPercent;
	}

}
