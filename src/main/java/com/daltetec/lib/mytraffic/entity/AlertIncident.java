package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.sql.Timestamp;

public class AlertIncident implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * alertId and alert can be set and read in code but are left out of serialized JSON.
	 */
	private Integer alertId;
	private Integer endtime;
	private Integer incidentlevel;
	private Timestamp lastalertsent;
	private Integer routeId;
	private Integer starttime;

	private Alert alert;

	/**
	 * lastalertsent starts at epoch zero rather than null. It becomes null only if null is passed
	 * to its setter.
	 */
	public AlertIncident() {
		this.lastalertsent = new Timestamp(0);
	}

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
	 * @return the endtime
	 */
	public Integer getEndtime() {
		return endtime;
	}

	/**
	 * @return the incidentlevel
	 */
	public Integer getIncidentlevel() {
		return incidentlevel;
	}

	/**
	 * @return the lastalertsent
	 */
	public Timestamp getLastalertsent() {
		return lastalertsent;
	}

	/**
	 * @return the routeId
	 */
	public Integer getRouteId() {
		return routeId;
	}

	/**
	 * @return the starttime
	 */
	public Integer getStarttime() {
		return starttime;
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
	 * @param endtime
	 *            the endtime to set
	 */
	public void setEndtime(final Integer endtime) {
		this.endtime = endtime;
	}

	/**
	 * @param incidentlevel
	 *            the incidentlevel to set
	 */
	public void setIncidentlevel(final Integer incidentlevel) {
		this.incidentlevel = incidentlevel;
	}

	/**
	 * @param lastalertsent
	 *            the lastalertsent to set
	 */
	public void setLastalertsent(final Timestamp lastalertsent) {
		this.lastalertsent = lastalertsent;
	}

	/**
	 * @param routeId
	 *            the routeId to set
	 */
	public void setRouteId(final Integer routeId) {
		this.routeId = routeId;
	}

	/**
	 * @param starttime
	 *            the starttime to set
	 */
	public void setStarttime(final Integer starttime) {
		this.starttime = starttime;
	}

	@Override
	public String toString() {
		// The nested alert prints through Alert.toString, so it appears here as JSON text.
		return "AlertIncident [alertId=" + alertId + ", endtime=" + endtime
				+ ", incidentlevel=" + incidentlevel + ", lastalertsent="
				+ lastalertsent + ", routeId=" + routeId + ", starttime="
				+ starttime + ", alert=" + alert + "]";
	}

}
