package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Trimmed view of a Route carrying id, dates, order and name. alert starts null for the caller to
 * fill.
 */
public class BasicRouteWithAlert implements EntityInterface {

	private Date creationDate;
	private Date lastModificationDate;
	private int id;
	private Alert alert;
	private int ordered;
	private String name;
	

	/**
	 * A null input returns null and an empty list returns an empty list. Otherwise there is one
	 * entry per route, in input order.
	 */
	public static List<BasicRouteWithAlert> buildFrom(List<Route> routes) {
		
		if (routes != null) {

			List<BasicRouteWithAlert> basicRoutes = new ArrayList<BasicRouteWithAlert>();
			for (Route route : routes) {
				basicRoutes.add(new BasicRouteWithAlert(route));
			}

			return basicRoutes;
		}
		return null;
	}
	
	
	

	public BasicRouteWithAlert() {
	}
	
	/**
	 * route must be non-null. Only these five values are taken from it, and alert is always null
	 * afterwards.
	 */
	public BasicRouteWithAlert(Route route) {
		this.id = route.getId();
		this.creationDate = route.getCreationDate();
		this.lastModificationDate = route.getLastModificationDate();
		this.ordered = route.getOrdered();
		this.name = route.getName();
		this.alert = null;
	}

	/**
	 * @return the alert
	 */
	public Alert getAlert() {
		return alert;
	}

	/**
	 * @return the creationDate
	 */
	@JsonSerialize
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the lastModificationDate
	 */
	@JsonSerialize
	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the ordered
	 */
	public int getOrdered() {
		return ordered;
	}

	/**
	 * @param alert
	 *            the alert to set
	 */
	public void setAlert(final Alert alert) {
		this.alert = alert;
	}

	/**
	 * @param creationDate
	 *            the creationDate to set
	 */
	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final int id) {
		this.id = id;
	}

	/**
	 * @param lastModificationDate
	 *            the lastModificationDate to set
	 */
	public void setLastModificationDate(final Date lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @param ordered
	 *            the ordered to set
	 */
	public void setOrdered(final int ordered) {
		this.ordered = ordered;
	}

}
