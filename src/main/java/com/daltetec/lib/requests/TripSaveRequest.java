/*
 * Saves a trip by storing nine trip fields at construction and passing them unchanged, in the same
 * order, to TrafficRegistry.saveTrip when the request runs; the declared result type is Boolean.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;

import java.util.Date;

public final class TripSaveRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private String title;
	private String description;
	private String address;
	/**
	 * Trip duration in milliseconds, kept as a primitive so it is never null.
	 */
	private long durationMillis;
	private String startName;
	private String endName;
	private String tripName;
	private String notes;
	/**
	 * The Date is stored by reference, so changes the caller makes to it before the request runs
	 * are what gets sent.
	 */
	private Date startDate;
	
	public TripSaveRequest(String title, String description, String address, long durationMillis, String startName, String endName,
			String tripName, String notes, Date startDate){
		
		super(Boolean.class);
		
		this.title = title;
		this.description = description;
		this.address = address;
		this.durationMillis = durationMillis;
		this.startName = startName;
		this.endName = endName;
		this.tripName = tripName;
		this.notes = notes;
		this.startDate = startDate;
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		return TrafficRegistry.saveTrip(title, description, address, durationMillis, startName, endName, tripName, notes, startDate);
	}
	
}
