package com.daltetec.lib.mytraffic.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs one alert with the devices it is added for. Both fields stay null until their setters run,
 * and the list reference is stored as given.
 */
public class AddAlert implements Serializable {

	private static final long serialVersionUID = 1L;

	private Alert alert;
	private List<Device> devices;

	/**
	 * @return the alert
	 */
	public Alert getAlert() {
		return alert;
	}

	/**
	 * @return the devices
	 */
	public List<Device> getDevices() {
		return devices;
	}

	/**
	 * @param alert
	 *            the alert to set
	 */
	public void setAlert(final Alert alert) {
		this.alert = alert;
	}

	/**
	 * @param devices
	 *            the devices to set
	 */
	public void setDevices(final List<Device> devices) {
		this.devices = devices;
	}

	@Override
	public String toString() {
		return "AddAlert [alert=" + alert + ", devices=" + devices
				+ "]";
	}

}
