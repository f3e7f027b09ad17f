/*
 * Models one traffic incident as an ORMLite table row and as a Jackson JSON object. Fields marked
 * @DatabaseField become columns. links, linksDirection and user carry no such mark, so they are
 * never stored in the table. Jackson reads through the setters and writes through the getters, so
 * getter behaviour such as empty-string defaults and @JsonIgnore shapes the JSON. setLocation is
 * the only path that fills the indexed latitude and longitude, including when location arrives
 * from JSON.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.daltetec.lib.incident.TNLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Unknown JSON properties are skipped rather than failing deserialization. Properties whose getter
 * returns null are left out of the output, so the int counts and the String getters that turn null
 * into "" always appear.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncidentExtended implements EntityInterface, Serializable {

	/**
	 * Column names shared with the annotations below, so queries can name the id and coordinate
	 * columns without repeating the literals.
	 */
	public static final String ID_FIELD = "id";
	public static final String LATITUDE_FIELD = "latitude"; 
	public static final String LONGITUDE_FIELD = "longitude";

	private static final long serialVersionUID = 1L;

	/**
	 * The primary key is taken from this field as set by setId. ORMLite does not generate it,
	 * because the annotation uses id=true rather than generatedId.
	 */
	@DatabaseField(columnName = ID_FIELD, id=true)
	private Integer id;

	/**
	 * These indexed copies of location's coordinates let the table be searched by position. They
	 * have no getters or setters, so they are absent from JSON, and they stay 0.0 until
	 * setLocation runs.
	 */
	@DatabaseField(columnName = LATITUDE_FIELD, index = true)
	private double latitude;
	@DatabaseField(columnName = LONGITUDE_FIELD, index = true)
	private double longitude;
	@DatabaseField 
	private Boolean isBothDirection = null;
	@DatabaseField
	private Double angle = null;

	@DatabaseField
	private String link = null;

	@DatabaseField
	private String twitterAccount = null;

	@DatabaseField
	private String city;
	@DatabaseField
	private String county;
	@DatabaseField
	private String description;
	@DatabaseField
	private String direction;
	@DatabaseField
	private int flaggedCount;
	@DatabaseField
	private String highway;

	/**
	 * Not a column, so a row read back from the database has links null; the value still reaches
	 * JSON through getLinks.
	 */
	private ArrayList<Integer> links;
	@JsonIgnore
	private ArrayList<Integer> linksDirection;
	@DatabaseField
	private String type;
	@DatabaseField
	private String locationDescription;
	@DatabaseField
	private int negativeRating;
	@DatabaseField
	private String buuId;
	@DatabaseField
	private Boolean isPlanned;
	@DatabaseField
	private int positiveRating;
	@DatabaseField
	private Integer severity;
	@DatabaseField
	private String shortMessage;
	@DatabaseField
	private Date expectedEnd;
	@DatabaseField
	private Date started;
	@DatabaseField
	private Date updated;
	@DatabaseField
	private String state;
	@DatabaseField
	private Integer timeZoneOffset;
	/**
	 * Not stored in the table; Jackson can fill it from an incoming user property through setUser.
	 */
	private User user;
	/**
	 * Eager means ORMLite loads the related IncidentComment rows whenever this incident is read,
	 * instead of on first access.
	 */
	@ForeignCollectionField( eager = true)
	protected Collection<IncidentComment> incidentComments;
	/**
	 * Stored as one Java-serialized column, so IncidentRating must stay Serializable and keep a
	 * compatible serialVersionUID, or rows written earlier cannot be read back.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	protected ArrayList<IncidentRating> incidentRatings;

	/**
	 * Also stored as a serialized column; setLocation mirrors its coordinates into latitude and
	 * longitude.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private LatLng location;
	@DatabaseField
	private String nickname;
	
	@DatabaseField
	private Boolean isUserReported;

	public IncidentExtended() {
		super();
	}

	/**
	 * Copies every field except id, latitude and longitude, so the copy has a null id and 0.0
	 * coordinates even though location is copied. Lists, collections, dates and user are shared
	 * with the source rather than duplicated, so a change made through either object shows in
	 * both.
	 */
	public IncidentExtended(IncidentExtended incident) {
		super();
		this.city = incident.city;
		this.county = incident.county;
		this.description = incident.description;
		this.direction = incident.direction;
		this.flaggedCount = incident.flaggedCount;
		this.highway = incident.highway;
		this.links = incident.links;
		this.linksDirection = incident.linksDirection;
		this.type = incident.type;
		this.locationDescription = incident.locationDescription;
		this.negativeRating = incident.negativeRating;
		this.buuId = incident.buuId;
		this.isPlanned = incident.isPlanned;
		this.positiveRating = incident.positiveRating;
		this.severity = incident.severity;
		this.shortMessage = incident.shortMessage;
		this.expectedEnd = incident.expectedEnd;
		this.started = incident.started;
		this.updated = incident.updated;
		this.state = incident.state;
		this.timeZoneOffset = incident.timeZoneOffset;
		this.user = incident.user;
		this.incidentComments = incident.incidentComments;
		this.incidentRatings = incident.incidentRatings;
		this.location = incident.location;
		this.nickname = incident.nickname;
		this.isUserReported = incident.isUserReported;
		this.isBothDirection = incident.isBothDirection;
		this.angle = incident.angle;
		this.link = incident.link;
		this.twitterAccount = incident.twitterAccount;
	}
	
	/**
	 * Assigns fields directly rather than through setLocation, so latitude and longitude stay 0.0
	 * and id stays null. The lists passed in are kept as given, not copied.
	 */
	public IncidentExtended(String city, String county,
			String description, String direction, int flaggedCount,
			String highway, ArrayList<Integer> links,
			ArrayList<Integer> linksDirection, String type,
			String locationDescription, int negativeRating, String justUpdated,
			String buuId, Boolean isPlanned, Object pointListPreserved,
			int positiveRating, Integer sectionPointIndex, Integer severity,
			String shortMessage, Date expectedEnd, Date started,
			Date updated, String state, Integer timeZoneOffset, User user,
			ArrayList<IncidentComment> incidentComments,
			ArrayList<IncidentRating> incidentRatings, LatLng location,
			String nickname, Boolean isUserReported, Boolean isBothDirection, Double angle, String link,
			String twitterAccount) {
		super();
		this.city = city;
		this.county = county;
		this.description = description;
		this.direction = direction;
		this.flaggedCount = flaggedCount;
		this.highway = highway;
		this.links = links;
		this.linksDirection = linksDirection;
		this.type = type;
		this.locationDescription = locationDescription;
		this.negativeRating = negativeRating;
		this.buuId = buuId;
		this.isPlanned = isPlanned;
		this.positiveRating = positiveRating;
		this.severity = severity;
		this.shortMessage = shortMessage;
		this.expectedEnd = expectedEnd;
		this.started = started;
		this.updated = updated;
		this.state = state;
		this.timeZoneOffset = timeZoneOffset;
		this.user = user;
		this.incidentComments = incidentComments;
		this.incidentRatings = incidentRatings;
		this.location = location;
		this.nickname = nickname;
		this.isUserReported = isUserReported;
		this.isBothDirection = isBothDirection;
		this.angle = angle;
		this.link = link;
		this.twitterAccount = twitterAccount;
	}

	public Double getAngle() {
		return angle;
	}

	public String getBuuId() {
		return buuId;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Treats null and the word none in any letter case as no direction and returns "" for both.
	 * For example "NONE" and null each give "", while any other value is returned unchanged.
	 */
	public String getDirection() {
		if (direction == null) {
			return "";
		} else if (direction.equalsIgnoreCase("none")) {
			return "";			
		} else {
			return direction;
		}
	}

	@JsonSerialize
	public Date getExpectedEnd() {
		return expectedEnd;
	}

	/**
	 * Boxes the primitive count, so this never returns null; an unset count reads as 0.
	 */
	public Integer getFlaggedCount() {
		return flaggedCount;
	}

	/**
	 * Returns "" for null so callers can compare or concatenate without a null check;
	 * getLocationDescription and getNickname follow the same rule.
	 */
	public String getHighway() {
		if (highway == null) {
			return "";
		} else {
			return highway;
		}
	}

	public Integer getId() {
		return id;
	}
	
	public Collection<IncidentComment> getIncidentComments() {
		return incidentComments;
	}

	/**
	 * Returns a new ArrayList holding the same comment objects, so adding to or removing from the
	 * result leaves incidentComments unchanged. A null collection gives null rather than an empty
	 * list.
	 */
	public List<IncidentComment> getIncidentCommentsList() {
		if (incidentComments != null) {
			return new ArrayList<IncidentComment>(incidentComments);
		}
		return null;
	}

	@JsonIgnore 
	public ArrayList<IncidentRating> getIncidentRatingsData() {
		return incidentRatings;
	}

	public Boolean getIsBothDirection() {
		return isBothDirection;
	}

	public Boolean getIsPlanned() {
		return isPlanned;
	}

	public Boolean getIsUserReported() {
		return isUserReported;
	}

	public String getLink() {
		return link;
	}

	public ArrayList<Integer> getLinks() {
		return links;
	}

	public ArrayList<Integer> getLinksDirection() {
		return linksDirection;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getLocationDescription() {
		if (locationDescription == null) {
			return "";
		} else {
			return locationDescription;
		}
	}

	public Integer getNegativeRating() {
		return negativeRating;
	}

	public String getNickname() {
		if (nickname == null) {
			return "";			
		} else {
			return nickname;
		}
	}

	public Integer getPositiveRating() {
		return positiveRating;
	}

	public Integer getSeverity() {
		return severity;
	}

	public String getShortMessage() {
		return shortMessage;
	}

	@JsonSerialize
	public Date getStarted() {
		return started;
	}

	public String getState() {
		return state;
	}

	public Integer getTimeZoneOffset() {
		return timeZoneOffset;
	}

	public String getTwitterAccount() {
		return twitterAccount;
	}

	public String getType() {
		return type;
	}
	@JsonSerialize
	public Date getUpdated() {
		return updated;
	}

	/**
	 * Hidden from Jackson under the name userData; setUser still maps an incoming user property.
	 */
	@JsonIgnore
	public User getUserData() {
		return user;
	}

	public void setAngle(Double angle) {
		this.angle = angle;
	}

	public void setBuuId(String buuId) {
		this.buuId = buuId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setExpectedEnd(Date expectedEnd) {
		this.expectedEnd = expectedEnd;
	}

	/**
	 * Unboxes its argument, so passing null throws NullPointerException; setNegativeRating and
	 * setPositiveRating behave the same way.
	 */
	public void setFlaggedCount(Integer flaggedCount) {
		this.flaggedCount = flaggedCount;
	}

	public void setHighway(String highway) {
		this.highway = highway;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * Replaces the collection reference. Because loading is eager, ORMLite supplies its own
	 * collection when the row is read.
	 */
	public void setIncidentComments(Collection<IncidentComment> incidentComments) {
		this.incidentComments = incidentComments;
	}

	public void setIncidentRatings(ArrayList<IncidentRating> incidentRatings) {
		this.incidentRatings = incidentRatings;
	}

	public void setIsBothDirection(Boolean isBothDirection) {
		this.isBothDirection = isBothDirection;
	}

	public void setIsPlanned(Boolean isPlanned) {
		this.isPlanned = isPlanned;
	}

	public void setIsUserReported(Boolean isUserReported) {
		this.isUserReported = isUserReported;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setLinks(ArrayList<Integer> links) {
		this.links = links;
	}

	public void setLinksDirection(ArrayList<Integer> linksDirection) {
		this.linksDirection = linksDirection;
	}

	/**
	 * A null location resets latitude and longitude to 0.0. This is the only place that keeps the
	 * indexed latitude and longitude columns in step with location.
	 */
	public void setLocation(LatLng location) {
		this.location = location;
		this.latitude = this.location != null ? this.location.getLatitude() : 0.0;
		this.longitude = this.location != null ? this.location.getLongitude() : 0.0;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	public void setNegativeRating(Integer negativeRating) {
		this.negativeRating = negativeRating;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPositiveRating(Integer positiveRating) {
		this.positiveRating = positiveRating;
	}

	public void setSeverity(Integer severity) {
		this.severity = severity;
	}

	public void setShortMessage(String shortMessage) {
		this.shortMessage = shortMessage;
	}

	public void setStarted(Date started) {
		this.started = started;
	}

	public void setState(String state) {
		this.state = state;
	}
	public void setTimeZoneOffset(Integer timeZoneOffset) {
		this.timeZoneOffset = timeZoneOffset;
	}

	public void setTwitterAccount(String twitterAccount) {
		this.twitterAccount = twitterAccount;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdated(Date updated) {
		this.updated = updated;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	@Override
	public String toString() {
		
		try {
			ObjectMapper mapper = new ObjectMapper();
			String parsedJson = mapper.writeValueAsString(this);
			return parsedJson;	
		} catch (JsonProcessingException e) {
			TNLog.info("Unable to parse Incident JsonProcessingException::" + e.getMessage());
			return e.getMessage();
		}
	}
}
