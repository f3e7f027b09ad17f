/*
 * Holds one list of incidents for JSON binding, and unknown fields are ignored. The no-argument
 * constructor starts the list empty, so a body without the field still gives a usable list.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the incidents of one area. The list constructor keeps the given reference.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtentedIncidents implements EntityInterface {

	/**
	 * Can become null through setIncidents(null) or by passing null to the list constructor, and
	 * nothing here guards against that.
	 */
	private List<IncidentExtended> incidents;

	public ExtentedIncidents() {
		this.incidents = new ArrayList<IncidentExtended>();
	}

	public ExtentedIncidents(ArrayList<IncidentExtended> incidents) {
		this.incidents = incidents;
	}

	public List<IncidentExtended> getIncidents() {
		return incidents;
	}

	public void setIncidents(List<IncidentExtended> incidents) {
		this.incidents = incidents;
	}

	@Override
	public String toString() {
		return "ExtentedIncidents [incidents=" + incidents + "]";
	}
}
