/*
 * Holds the cameras of an area as read from JSON, with unknown fields ignored. The constructor
 * starts with an empty list, so a reply without a cameras field yields an empty list rather than
 * null.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the cameras found in an area.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cameras implements EntityInterface {

	private List<Camera> cameras;

	public Cameras() {
		this.cameras = new ArrayList<Camera>();
	}

	public List<Camera> getCameras() {
		return cameras;
	}

	public void setCameras(List<Camera> cameras) {
		// The list is stored as given, so a null here replaces the empty default.
		this.cameras = cameras;
	}

	@Override
	public String toString() {
		return "Cameras [cameras=" + cameras + "]";
	}
}
