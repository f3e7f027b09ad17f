/*
 * Describes a latitude/longitude box by its south-west and north-east corners and offers point
 * tests, spans and a centre that handle boxes crossing the 180° meridian. A box crosses that
 * meridian when its north-east longitude is less than its south-west longitude, and contains,
 * getLongitudalSpan and getMiddle all branch on that test. The other two corners can also be set,
 * and each corner getter derives a missing corner from the two corners next to it.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LatLngBounds {

	/**
	 * Public, non-final and built from mutable objects, so a setter call on it changes it for
	 * every caller.
	 */
	public static LatLngBounds northAmerica = new LatLngBounds(new LatLng(15.842992,-170.009769),new LatLng(71.485877,-49.072269));
	
	private LatLng northEast;
	private LatLng northWest;
	private LatLng southEast;
	private LatLng southWest;

	public LatLngBounds() {

	}

	public LatLngBounds(LatLng southWest, LatLng northEast) {
		super();
		this.northEast = northEast;
		this.southWest = southWest;
	}
	
	/**
	 * If middle falls outside the box, the two corners swap longitudes so the box wraps the other
	 * way round the globe. For example, sw (10,170) and ne (20,-170) cross the meridian and
	 * exclude middle (15,0), so the corners become sw (10,-170) and ne (20,170), which contains
	 * it. middle and both corners must be non-null.
	 */
	public LatLngBounds(LatLng southWest, LatLng northEast, LatLng middle) {
		super();
		this.northEast = northEast;
		this.southWest = southWest;		
		if (!this.contains(middle)){
			this.northEast = new LatLng(northEast.getLatitude(), southWest.getLongitude());
			this.southWest = new LatLng(southWest.getLatitude(), northEast.getLongitude());
		}
	}
	
	/**
	 * Reads the northEast and southWest fields directly rather than through the deriving getters,
	 * so both must be set. The latitude bounds are inclusive. For a crossing box the longitude
	 * test uses OR: with sw 170 and ne -170, 175 passes the first half and -175 passes the second.
	 */
	public boolean contains(LatLng latLng) {
		double latitude = latLng.getLatitude();
		boolean latitudeInside = (southWest.getLatitude() <= latitude &&  latitude <= northEast.getLatitude());
		if ( latitudeInside ) {
			double longitude = latLng.getLongitude();
			if (! this.crosses180Meridian() ) {
				return (longitude >= southWest.getLongitude() &&  longitude <= northEast.getLongitude());
			} else {
				return (longitude >= southWest.getLongitude() ||  longitude <= northEast.getLongitude());				
			}
		} else {
			return false;
		}	
	}
	
	public boolean contains(LatLngBounds boundaries) {
		return true;	
	}
	
	public boolean crosses180Meridian() {
		return this.northEast.getLongitude() < this.southWest.getLongitude();
	}
	
	/**
	 * Compares the other box's possibly derived north-east and south-west corners with this box's
	 * stored fields through LatLng.equals.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof LatLngBounds) {
			return (((LatLngBounds)object).getNorthEast().equals(this.northEast) && (((LatLngBounds)object).getSouthWest().equals(this.southWest)));			
		} else {
			return false;
		}
	}

	public double getLatitudalSpan() {
		return this.northEast.getLatitude() - this.southWest.getLatitude();
	}
	
	/**
	 * Adds 360 for a crossing box: sw 170 and ne -170 give -340 + 360 = 20 degrees.
	 */
	public double getLongitudalSpan() {
		double longitude = this.northEast.getLongitude() - this.southWest.getLongitude();
		if (this.crosses180Meridian()) {
			longitude = longitude + 360;
		}
		return longitude;
	}
	
	/**
	 * For a crossing box the plain average lies on the far side of the globe, so 180 is added and
	 * the result is wrapped. For example, sw 170 and ne -150 average to 10, which becomes 190 and
	 * then -170.
	 */
	@JsonIgnore 
	public LatLng getMiddle() {
        double middleLon = (this.southWest.getLongitude() + this.northEast.getLongitude()) / 2;
        double middleLat = (this.southWest.getLatitude() + this.northEast.getLatitude()) / 2;
        if ( this.crosses180Meridian()) {
        	middleLon = middleLon + 180;
        	if (middleLon > 180) {
        		middleLon = middleLon - 360;
        	}
        }
        return new LatLng( middleLat, middleLon);
	}
	
	/**
	 * Each corner getter builds a missing corner from the two fields next to it, and throws
	 * NullPointerException when those are null as well.
	 */
	public LatLng getNorthEast() {
		return ((northEast != null) ? northEast : new LatLng(northWest.getLatitude(), southEast.getLongitude()));
	}
	
	public LatLng getNorthWest() {
		return ((northWest != null) ? northWest : new LatLng(northEast.getLatitude(), southWest.getLongitude()));
	}
	
	public LatLng getSouthEast() {
		return ((southEast != null) ? southEast : new LatLng(southWest.getLatitude(), northEast.getLongitude()));
	}

	public LatLng getSouthWest() {
		return (( southWest != null) ? southWest : new LatLng(southEast.getLatitude(), northWest.getLongitude()));
	}
	
	public void setNorthEast(LatLng northEast) {
		this.northEast = northEast;
	}
	
	public void setNorthWest(LatLng northWest) {
		this.northWest = northWest;
	}
	
	public void setSouthEast(LatLng southEast) {
		this.southEast = southEast;
	}

	public void setSouthWest(LatLng southWest) {
		this.southWest = southWest;
	}
	
	@Override
	public String toString() {
		return northEast.toString() + " " + southWest.toString();
	}
	
}
