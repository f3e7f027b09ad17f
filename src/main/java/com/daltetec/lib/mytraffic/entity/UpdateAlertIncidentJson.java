/*
 * Carries one incident alert update as five int values that Jackson fills from keys named like its
 * accessors, ignoring any other keys.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateAlertIncidentJson {
	/**
	 * Ints default to 0, so a key absent from the JSON reads back as 0 and cannot be told apart
	 * from an explicit 0.
	 */
	protected int days;
	protected int endtime;
	protected int id;
	protected int incidentlevel;
	protected int starttime;

	public int getDays() {
		return days;
	}

	public int getEndtime() {
		return endtime;
	}

	public int getId() {
		
		return id;
	}

	public int getIncidentlevel() {
		return incidentlevel;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIncidentlevel(int incidentlevel) {
		this.incidentlevel = incidentlevel;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}

	@Override
	public String toString() {
		// Lists the fields in a different order from their declarations, starting with
		// incidentlevel and ending with id.
		return "UpdateAlertIncidentJson [incidentlevel=" + this.incidentlevel + ", endtime=" + this.endtime
				+ ", starttime=" + this.starttime + ", days=" + this.days + ", id=" + this.id + "]";
	}

}
