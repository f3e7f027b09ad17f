/*
 * Holds a latitude and longitude pair with value equality. Two points built from the same numbers
 * compare equal and hash alike, so they behave as one key in sets and maps.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A point in degrees. Serializable because ORMLite stores it as a serialized blob and it travels
 * in Intent extras.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LatLng implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public LatLng() {

	}

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) object;
		// Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0. This matches
		// the bit-based hashCode below, so equal points always share a hash.
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		long lat = Double.doubleToLongBits(latitude);
		long lng = Double.doubleToLongBits(longitude);
		// Each coordinate's 64-bit pattern is folded to 32 bits by XOR of its two halves, then
		// combined as 31 * lat + lng with int overflow wrapping. For example, (0.0, 0.0) folds
		// both parts to 0 and hashes to 0.
		return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
	}

	@Override
	public String toString() {
		return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
