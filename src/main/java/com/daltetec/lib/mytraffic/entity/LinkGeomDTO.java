/*
 * A JSON-bound bean for one link's id, color, dir flag and point geometry, held as a list of
 * LatLng. Unknown JSON properties are skipped, and each setter stores the given reference as it
 * is, so the geometry list is shared with the caller.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkGeomDTO implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private Integer color;
	private Boolean dir;
	private ArrayList<LatLng> geometry;
	private Integer id;

	public LinkGeomDTO() {
		super();
	}
	
	public Integer getColor() {
		return color;
	}

	public Boolean getDir() {
		return dir;
	}

	public ArrayList<LatLng> getGeometry() {
		return geometry;
	}

	public Integer getId() {
		return id;
	}

	public void setColor(Integer color) {
		this.color = color;
	}

	public void setDir(Boolean dir) {
		this.dir = dir;
	}

	public void setGeometry(ArrayList<LatLng> geometry) {
		this.geometry = geometry;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
