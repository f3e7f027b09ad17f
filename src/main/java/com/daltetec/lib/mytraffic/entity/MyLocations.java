/*
 * Carries the user's saved favourite locations as one list for JSON binding, and unknown response
 * fields are skipped.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the favourite locations the user saved.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyLocations implements EntityInterface {

	private List<MyLocation> favoriteLocations;

	public MyLocations() {
		// An empty list rather than null, so a body with no favoriteLocations field reads as zero
		// entries.
		this.favoriteLocations = new ArrayList<MyLocation>();
	}

	/**
	 * Returns the held list itself, so edits made by the caller change this object's contents.
	 */
	public List<MyLocation> getFavoriteLocations() {
		return favoriteLocations;
	}

	public void setFavoriteLocations(List<MyLocation> favoriteLocations) {
		this.favoriteLocations = favoriteLocations;
	}

	@Override
	public String toString() {
		return "MyLocations [favoriteLocations=" + favoriteLocations + "]";
	}
}
