package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.sql.Timestamp;

public class AlertSpeed implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed fields start null. A route without a set threshold or times reports null, not 0.
	 */
	private Integer alertId;
	private Integer endtime;
	private Timestamp lastalertsent;
	private Integer routeId;
	private Integer speedthreshold;
	private Integer starttime;

	private Alert alert;

	/**
	 * lastalertsent starts at epoch zero, so it is never null unless null is set explicitly.
	 */
	public AlertSpeed() {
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
	 * @return the speedthreshold
	 */
	public Integer getSpeedthreshold() {
		return speedthreshold;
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
	 * @param speedthreshold
	 *            the speedthreshold to set
	 */
	public void setSpeedthreshold(final Integer speedthreshold) {
		this.speedthreshold = speedthreshold;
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
		// The nested alert prints through Alert.toString and appears as JSON text.
		return "AlertSpeed [alertId=" + alertId + ", endtime=" + endtime
				+ ", lastalertsent=" + lastalertsent + ", routeId=" + routeId
				+ ", speedthreshold=" + speedthreshold + ", starttime="
				+ starttime + ", alert=" + alert + "]";
	}

}
