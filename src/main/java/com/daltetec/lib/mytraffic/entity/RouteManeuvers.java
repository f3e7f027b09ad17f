/*
 * Holds a route's maneuvers as one list, read from JSON with unknown fields ignored.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the turn-by-turn maneuvers of a route.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteManeuvers implements EntityInterface {

	private List<RouteManeuver> maneuvers;

	public RouteManeuvers() {
		// Starts empty, so a response without a maneuvers field gives zero maneuvers instead of a
		// null list.
		this.maneuvers = new ArrayList<RouteManeuver>();
	}

	/**
	 * The live list is returned, not a copy.
	 */
	public List<RouteManeuver> getManeuvers() {
		return maneuvers;
	}

	public void setManeuvers(List<RouteManeuver> maneuvers) {
		this.maneuvers = maneuvers;
	}

	@Override
	public String toString() {
		return "RouteManeuvers [maneuvers=" + maneuvers + "]";
	}
}
