/*
 * Wraps a list of Alert objects. The no-arg constructor starts with an empty ArrayList; the other
 * constructor and the setter keep the given list itself, so size() throws NullPointerException
 * when that list is null.
 */
package com.daltetec.lib.mytraffic.entity;

import java.util.ArrayList;
import java.util.List;

public class Alerts implements EntityInterface {

	private List<Alert> alerts;

	public Alerts() {
		this.alerts = new ArrayList<Alert>();
	}

	public Alerts(final List<Alert> alerts) {
		this.alerts = alerts;
	}

	/**
	 * @return the alerts
	 */
	public List<Alert> getAlerts() {
		return alerts;
	}

	public List<Alert> getAlerts(final List<Alert> list) {
		return alerts;
	}

	/**
	 * @param alerts
	 *            the alerts to set
	 */
	public void setAlerts(final List<Alert> alerts) {
		this.alerts = alerts;
	}

	public int size() {
		return alerts.size();
	}

	@Override
	public String toString() {
		return "Alerts [alerts=" + alerts + "]";
	}

}
