/*
 * Holds one alert's settings: days, an enable flag, start and end times, speed and incident
 * thresholds, email, phone and push flags, and an optional id. Values come from a constructor,
 * from the setters, or from Jackson when read from JSON. equals and hashCode cover all ten fields,
 * id included, so an alert without an id never equals the same settings with an id. toString
 * renders the object as JSON through its getters.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.Objects;

/**
 * Unknown JSON properties are ignored on read, so extra input fields don't make deserialization
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alert implements EntityInterface, Serializable {

	private static final long serialVersionUID = 5886053817917111656L;

	private Integer days;
	private Boolean enable;
	/**
	 * startTime and endTime are primitive ints: they default to 0, can't be null, and equals
	 * compares them with !=.
	 */
	private int startTime;
	private int endTime;
	private Integer id;
	private Integer incidentThreshold;
	private Boolean isEmail, isPhone;
	private Integer speedThreshold;
	private Boolean isPush;

	/**
	 * Only isEmail and isPhone get a value here (false); enable, isPush, days, both thresholds and
	 * id stay null.
	 */
	public Alert() {
        this.isEmail = false;
        this.isPhone = false;
	}

	/**
	 * The boolean arguments are primitives, so enable, isEmail, isPhone and isPush are never null
	 * after this constructor.
	 */
	public Alert(final Integer id, final Integer days, final boolean enable,
			final int startTime, final int endTime,
			final Integer speedThreshold, final Integer incidentThreshold,
			final boolean isEmail, final boolean isPhone, final boolean isPush) {
		this.id = id;
		this.days = days;
		this.enable = enable;
		this.startTime = startTime;
		this.endTime = endTime;
		this.speedThreshold = speedThreshold;
		this.incidentThreshold = incidentThreshold;
		this.isEmail = isEmail;
		this.isPhone = isPhone;
		this.isPush = isPush;
	}

	/**
	 * Same as the constructor above but leaves id null, so the result won't equal an alert with
	 * the same settings that has an id.
	 */
	public Alert(final Integer days, final boolean enable,
			final int startTime, final int endTime,
			final Integer speedThreshold, final Integer incidentThreshold,
			final boolean isEmail, final boolean isPhone, final boolean isPush) {
		this.days = days;
		this.enable = enable;
		this.startTime = startTime;
		this.endTime = endTime;
		this.speedThreshold = speedThreshold;
		this.incidentThreshold = incidentThreshold;
		this.isEmail = isEmail;
		this.isPhone = isPhone;
		this.isPush = isPush;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing getClass rather than using instanceof means an instance of a subclass never
		// equals an Alert.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Alert other = (Alert) obj;
		// Objects.equals treats two nulls as equal, so two alerts whose days are both null match
		// here.
		if (!Objects.equals(days, other.days)) {
			return false;
		}
		if (!Objects.equals(enable, other.enable)) {
			return false;
		}
		if (startTime != other.startTime) {
			return false;
		}
		if (endTime != other.endTime) {
			return false;
		}
		if (!Objects.equals(id, other.id)) {
			return false;
		}
		if (!Objects.equals(incidentThreshold, other.incidentThreshold)) {
			return false;
		}
		if (!Objects.equals(isEmail, other.isEmail)) {
			return false;
		}
		if (!Objects.equals(isPhone, other.isPhone)) {
			return false;
		}
		if (!Objects.equals(isPush, other.isPush)) {
			return false;
		}
		if (!Objects.equals(speedThreshold, other.speedThreshold)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same ten fields that equals compares, so equal alerts get equal hash codes.
		return Objects.hash(days, enable, startTime, endTime, id, incidentThreshold, isEmail,
				isPhone, isPush, speedThreshold);
	}

	/**
	 * @return the days
	 */
	public Integer getDays() {
		return days;
	}

	/**
	 * @return the enable
	 */
	public Boolean getEnable() {
		return enable;
	}

	/**
	 * @return the endTime
	 */
	public int getEndTime() {
		return endTime;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the incidentThreshold
	 */
	public Integer getIncidentThreshold() {
		return incidentThreshold;
	}

	/**
	 * @return the isEmail
	 */
	public Boolean getIsEmail() {
		return isEmail;
	}

	/**
	 * @return the isPhone
	 */
	public Boolean getIsPhone() {
		return isPhone;
	}

	/**
	 * @return the isPush
	 */
	public Boolean getIsPush() {
		return isPush;
	}

	/**
	 * @return the speedThreshold
	 */
	public Integer getSpeedThreshold() {
		return speedThreshold;
	}

	/**
	 * @return the startTime
	 */
	public int getStartTime() {
		return startTime;
	}

	/**
	 * @param days
	 *            the days to set
	 */
	public void setDays(final Integer days) {
		this.days = days;
	}

	/**
	 * @param enable
	 *            the enable to set
	 */
	public void setEnable(final Boolean enable) {
		this.enable = enable;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(final int endTime) {
		this.endTime = endTime;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * @param incidentThreshold
	 *            the incidentThreshold to set
	 */
	public void setIncidentThreshold(final Integer incidentThreshold) {
		this.incidentThreshold = incidentThreshold;
	}

	/**
	 * @param isEmail
	 *            the isEmail to set
	 */
	public void setIsEmail(final boolean isEmail) {
		// Takes a primitive boolean, so unlike setIsPhone and setIsPush it can't set the flag to
		// null.
		this.isEmail = isEmail;
	}

	/**
	 * @param isPhone
	 *            the isPhone to set
	 */
	public void setIsPhone(final Boolean isPhone) {
		this.isPhone = isPhone;
	}

	/**
	 * @param isPush
	 *            the isPush to set
	 */
	public void setIsPush(final Boolean isPush) {
		this.isPush = isPush;
	}

	/**
	 * @param speedThreshold
	 *            the speedThreshold to set
	 */
	public void setSpeedThreshold(final Integer speedThreshold) {
		this.speedThreshold = speedThreshold;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(final int startTime) {
		this.startTime = startTime;
	}

	@Override
	public String toString() {

		// Returned unchanged if serialization throws, because the exception is swallowed below.
		String json = "Unable to convert object to string";

		try {

			// A new ObjectMapper serializes the getters on each call; an Alert inside another
			// entity's toString, such as AlertIncident's, appears as this JSON.
			json = new ObjectMapper().writeValueAsString(this);

		} catch (final Exception exc) {

		}

		return json;
	}

}
