package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class AlertReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer alertId;

	private Integer timetosend;

	private Alert alert;

	private User user;

	/**
	 * @return the alert
	 */
	@JsonIgnore
	public Alert getAlert() {
		return alert;
	}

	/**
	 * @return the alertId
	 */
	@JsonIgnore
	public Integer getAlertId() {
		return alertId;
	}

	/**
	 * @return the timetosend
	 */
	public Integer getTimetosend() {
		return timetosend;
	}

	/**
	 * @return the user
	 */
	@JsonIgnore
	public User getUser() {
		return user;
	}

	/**
	 * @param alert
	 *            the alert to set
	 */
	public void setAlert(final Alert alert) {
		this.alert = alert;
	}

	/**
	 * @param alertId
	 *            the alertId to set
	 */
	public void setAlertId(final Integer alertId) {
		this.alertId = alertId;
	}

	/**
	 * @param timetosend
	 *            the timetosend to set
	 */
	public void setTimetosend(final Integer timetosend) {
		this.timetosend = timetosend;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(final User user) {
		this.user = user;
	}

	@Override
	public String toString() {
		// alert and user print through their own toString methods, and the alert part comes out as
		// JSON.
		return "AlertReport [alertId=" + alertId + ", timetosend=" + timetosend
				+ ", alert=" + alert + ", user=" + user + "]";
	}

}
