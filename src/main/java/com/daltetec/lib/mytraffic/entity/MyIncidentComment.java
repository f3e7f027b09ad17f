/*
 * Stores an incident comment as a flat ORMLite row that keeps the user and the incident only as
 * integer ids. The copying constructor builds that row from an IncidentComment. The same fields
 * serialize to JSON through Jackson, except flaggedCount, which stays out of JSON but is still
 * stored as a column.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyIncidentComment implements EntityInterface, Serializable {

	/**
	 * Column names for the two foreign-id fields, usable when querying the comments of one
	 * incident or of one user.
	 */
	static public final String COLUMN_INCIDENT_ID = "incidentid";
	static public final String COLUMN_USER_ID = "userid";

	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String audioLink;
	@DatabaseField
	private String buuId;
	@DatabaseField
	private String comment;
	@DatabaseField
	private Date creationDate;
	@DatabaseField
	private int flaggedCount;
	/**
	 * The primary key is taken as given rather than generated, so the copied IncidentComment id
	 * becomes the row key.
	 */
	@DatabaseField(id=true)
	private Integer id;
	
	@DatabaseField(columnName=COLUMN_INCIDENT_ID)
	private Integer incidentid;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String pictureLink;
	@DatabaseField(columnName=COLUMN_USER_ID)
	private Integer userid;

	public MyIncidentComment() {
		super();
	}

	/**
	 * Takes each value from the source comment. The user and incident ids are set only when those
	 * objects are present, so a comment without an incident gets a null incidentid. The other null
	 * checks only skip setters that would store null anyway on a new object, and flaggedCount is
	 * copied without a check.
	 */
	public MyIncidentComment(IncidentComment incidentComment) {
		super();
		this.setId(incidentComment.getId());
		if (incidentComment.getUser() != null){
			this.setUserid(incidentComment.getUser().getId());
		}
		if (incidentComment.getIncident() != null) {
			this.setIncidentid(incidentComment.getIncident().getId());
		}
		if (incidentComment.getAudioLink() != null) {
			this.setAudioLink(incidentComment.getAudioLink());
		}
		if (incidentComment.getBuuId() != null) {
			this.setBuuId(incidentComment.getBuuId());
		}
		if (incidentComment.getComment() != null) {
			this.setComment(incidentComment.getComment());			
		}
		if (incidentComment.getCreationDate() != null) {
			this.setCreationDate(incidentComment.getCreationDate());
		}
		this.setFlaggedCount(incidentComment.getFlaggedCount());
		if (incidentComment.getNickname() != null) {
			this.setNickname(incidentComment.getNickname());
		}
		if (incidentComment.getPictureLink() != null) {
			this.setPictureLink(incidentComment.getPictureLink());
		}
	}

	public String getAudioLink() {
		return audioLink;
	}

	public String getBuuId() {
		return buuId;
	}

	public String getComment() {
		return comment;
	}

	@JsonSerialize
	public Date getCreationDate() {
		return creationDate;
	}

	@JsonIgnore
	public int getFlaggedCount() {
		return flaggedCount;
	}

	public Integer getId() {
		return id;
	}

	public Integer getIncidentid() {
		return incidentid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPictureLink() {
		return pictureLink;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}

	public void setBuuId(String buuId) {
		this.buuId = buuId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	@JsonIgnore
	public void setFlaggedCount(int flaggedCount) {
		this.flaggedCount = flaggedCount;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIncidentid(Integer incidentid) {
		this.incidentid = incidentid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPictureLink(String pictureLink) {
		this.pictureLink = pictureLink;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}
	
	/**
	 * Returns this comment as JSON, or the exception message if serialization fails; nothing is
	 * logged here. The class has no JsonInclude setting, so null fields are written as null.
	 */
	@Override
	public String toString() {
		try {
			ObjectMapper mapper = new ObjectMapper();
			String parsedJson = mapper.writeValueAsString(this);
			return parsedJson;
		} catch (JsonProcessingException e) {
			return e.getMessage();
		}
	}
}
