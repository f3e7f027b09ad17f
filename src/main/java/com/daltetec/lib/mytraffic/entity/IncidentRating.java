/*
 * Holds one rating of an incident: a User, a buuId, a creation date, validity and flag Booleans,
 * and the incident's id. It is Serializable because IncidentExtended keeps its list of ratings in
 * a single serialized database column. Its field layout and serialVersionUID therefore decide
 * whether stored rows can be read back.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.Date;

public class IncidentRating implements EntityInterface, Serializable {
	
	
	private static final long serialVersionUID = 1L;

	private String buuId;
	private Date creationDate;
	private Integer id;
	private Integer incidentId;
	private Boolean incidentIsValid;
	private Boolean isFlagged;
	private User user;

	public String getBuuId() {
		return buuId;
	}

	@JsonSerialize
	public Date getCreationDate() {
		return creationDate;
	}

	@JsonUnwrapped
	public Integer getId() {
		return id;
	}

	public Integer getIncidentId() {
		return incidentId;
	}

	public Boolean getIncidentIsValid() {
		return incidentIsValid;
	}

	public Boolean getIsFlagged() {
		return isFlagged;
	}

	@JsonIgnore
	public User getUser() {
		return user;
	}

	public void setBuuId(String buuId) {
		this.buuId = buuId;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	@JsonUnwrapped
	public void setId(Integer id) {
		this.id = id;
	}

	public void setIncidentId(Integer incidentId) {
		this.incidentId = incidentId;
	}

	public void setIncidentIsValid(Boolean incidentIsValid) {
		this.incidentIsValid = incidentIsValid;
	}

	public void setIsFlagged(Boolean isFlagged) {
		this.isFlagged = isFlagged;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
