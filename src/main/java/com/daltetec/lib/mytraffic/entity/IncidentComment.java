/*
 * Models one comment on an incident both as an ORMLite row keyed by id and as a Jackson-mapped
 * JSON object. The copy constructor turns a MyIncidentComment into this form, wrapping its user
 * and incident ids in stub User and IncidentExtended objects that carry only an id. Jackson sees
 * only the text, link, nickname, id and date properties. The flagged count, user and incident stay
 * out of JSON but are still stored by ORMLite.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * This class abstracts a incident comment. It is used to hold information received from http server and / or to insert information into the database.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IncidentComment implements EntityInterface, Serializable {

	/**
	 * Names the column that holds the incident's id; the incident field maps to it, so changing
	 * this value changes the database column.
	 */
	public static final String	COLUMN_INCIDENT_ID	= "incidentid";
	private static final long	serialVersionUID	= 1L;
	@DatabaseField
	private String				audioLink;
	@DatabaseField
	private String				buuId;
	@DatabaseField
	private String				comment;
	@DatabaseField
	private Date				creationDate;
	@DatabaseField
	private int					flaggedCount;
	@DatabaseField(id = true)
	private Integer				id;
	/**
	 * ORMLite stores only the id of the IncidentExtended here, so after a plain query the object
	 * comes back with just its id set.
	 */
	@DatabaseField(columnName = COLUMN_INCIDENT_ID, foreign = true)
	private IncidentExtended	incident;
	@DatabaseField
	private String				nickname;
	@DatabaseField
	private String				pictureLink;
	/**
	 * The whole User is written as serialized bytes in one column, so User must be Serializable,
	 * and any change to its serialized form affects rows already stored.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private User				user;

	public IncidentComment() {

	}

	/**
	 * Copies each field that is non-null in the source and passes flaggedCount straight through.
	 * The user and incident are rebuilt from their ids alone; for example, userid 7 gives a User
	 * whose id is 7 and nothing else set.
	 */
	public IncidentComment(MyIncidentComment myIncidentComment) {
		setId(myIncidentComment.getId());
		if (myIncidentComment.getUserid() != null) {
			User user = new User();
			user.setId(myIncidentComment.getUserid());
			setUser(user);
		}
		if (myIncidentComment.getIncidentid() != null) {
			IncidentExtended incident = new IncidentExtended();
			incident.setId(myIncidentComment.getIncidentid());
			setIncident(incident);
		}
		if (myIncidentComment.getAudioLink() != null) {
			setAudioLink( myIncidentComment.getAudioLink() );
		}
		if (myIncidentComment.getBuuId() != null) {
			setBuuId( myIncidentComment.getBuuId() );
		}
		if (myIncidentComment.getComment() != null) {
			setComment( myIncidentComment.getComment() );
		}
		if (myIncidentComment.getCreationDate() != null) {
			setCreationDate(( myIncidentComment.getCreationDate() ));
		}
		setFlaggedCount( myIncidentComment.getFlaggedCount() );
		if (myIncidentComment.getNickname() != null) {
			setNickname( myIncidentComment.getNickname() );
		}
		if (myIncidentComment.getPictureLink() != null) {
			setPictureLink ( myIncidentComment.getPictureLink()  );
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

	/**
	 * Explicitly marked for serialization; with a default ObjectMapper the date is written as a
	 * numeric timestamp.
	 */
	@JsonSerialize
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * Hiding both this getter and the matching setter keeps flaggedCount out of JSON in both
	 * directions, while ORMLite still persists it.
	 */
	@JsonIgnore
	public int getFlaggedCount() {
		return flaggedCount;
	}

	public Integer getId() {
		return id;
	}

	@JsonIgnore
	public IncidentExtended getIncident() {
		return incident;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPictureLink() {
		return pictureLink;
	}

	@JsonIgnore
	public User getUser() {
		return user;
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

	public void setCreationDate(Date createdDate) {
		this.creationDate = createdDate;
	}

	@JsonIgnore
	public void setFlaggedCount(int flaggedCount) {
		this.flaggedCount = flaggedCount;
	}

	public void setId(Integer incidentcommentid) {
		this.id = incidentcommentid;
	}

	public void setIncident(IncidentExtended incident) {
		this.incident = incident;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPictureLink(String pictureLink) {
		this.pictureLink = pictureLink;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns a JSON object with properties of this object in String format
	 */
	@Override
	public String toString() {
		String toReturn = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			toReturn = mapper.writeValueAsString(this);
		}
		catch (JsonProcessingException e) {
			toReturn = e.getMessage();
		}

		return toReturn;
	}

}
