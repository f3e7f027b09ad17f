/*
 * Holds the account's camera list for JSON binding and skips unknown fields in the response.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the cameras the user keeps in the account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyCameras implements EntityInterface {

	private List<MyCamera> myCameras;

	public MyCameras() {
		// Starting empty lets callers iterate a response that left out the field. setMyCameras can
		// still replace the list with null.
		this.myCameras = new ArrayList<MyCamera>();
	}

	public List<MyCamera> getMyCameras() {
		return myCameras;
	}

	public void setMyCameras(List<MyCamera> myCameras) {
		this.myCameras = myCameras;
	}

	@Override
	public String toString() {
		return "MyCameras [myCameras=" + myCameras + "]";
	}
}
