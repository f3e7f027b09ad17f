/*
 * Holds the user's saved trips as one list bound from JSON, and unknown fields are dropped.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the saved trips of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteReports implements EntityInterface {

	private List<RouteReport> reports;

	public RouteReports() {
		// Empty by default, so a response that omits reports still iterates as zero trips.
		this.reports = new ArrayList<RouteReport>();
	}

	public List<RouteReport> getReports() {
		return reports;
	}

	public void setReports(List<RouteReport> reports) {
		this.reports = reports;
	}

	@Override
	public String toString() {
		return "RouteReports [reports=" + reports + "]";
	}
}
