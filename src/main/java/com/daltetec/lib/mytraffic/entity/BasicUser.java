/*
 * Holds a flat copy of a User's profile fields plus a list of routes with alerts, as a mutable
 * bean with getters and setters. The User constructor copies every field except routes, which
 * stays null until setRoutes is called, for example with the list from
 * BasicRouteWithAlert.buildFrom. The date getters carry @JsonSerialize, and nothing is validated,
 * so nulls and blank strings pass through as given.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.List;

public class BasicUser  {

	/**
	 * Neither constructor fills this; it is null until setRoutes. BasicRouteWithAlert.buildFrom
	 * returns null for a null input, which leaves this null too.
	 */
	private List<BasicRouteWithAlert> routes;
	private int id;	
	/**
	 * Primitive long, so an unset id reads as 0 rather than null.
	 */
	private long facebookId;
	private String address;
	private String city;
	private String email;
	private String firstname;
	private String lastname;
	/**
	 * Both subscription flags are primitives and default to false when no User is copied.
	 */
	private boolean newsletterSubscription;
	private boolean emailSubscription;
	private String referral;
	private String state;
	private String zip;
	private String country;
	private String buuId;
	private Date createdDate;
	private Date lastVisitedDate;
	private Date subscriptionExpireDate;
	private String nickname;
	private String gender;
	private Date birthday;
	private String version;
	private String unit;
	/**
	 * Boxed Integer, so null here means no preference was set.
	 */
	private Integer preferredTimeZone;
	private String usertype;	

	/**
	 * Leaves references null, id and facebookId at 0 and both flags false, for code that fills the
	 * object through setters.
	 */
	public BasicUser() {

	}

	/**
	 * Dereferences user on its first line, so a null argument throws NullPointerException.
	 * Twenty-four fields are copied one by one; a field added to BasicUser must also be added here
	 * or it stays at its default.
	 */
	public BasicUser(User user) {
		this.id = user.getId();	
		this.facebookId = user.getFacebookId();
		this.address = user.getAddress();
		this.city = user.getCity();
		this.email = user.getEmail();
		this.firstname = user.getFirstname();
		this.lastname = user.getLastname();
		this.newsletterSubscription = user.isNewsletterSubscription();
		this.emailSubscription = user.isEmailSubscription();
		this.referral = user.getReferral();
		this.state = user.getState();
		this.zip = user.getZip();
		this.country = user.getCountry();
		this.buuId = user.getBuuId();
		this.createdDate = user.getCreatedDate();
		this.lastVisitedDate = user.getLastVisitedDate();
		this.subscriptionExpireDate = user.getSubscriptionExpireDate();
		this.nickname = user.getNickname();
		this.gender = user.getGender(); 
		this.birthday = user.getBirthday();
		this.version = user.getVersion();
		this.unit = user.getUnit();
		this.preferredTimeZone = user.getPreferredTimeZone();
		this.usertype = user.getUsertype();
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The bare annotation names no custom serializer, so the date is written by the ObjectMapper's
	 * own Date handling; the other date getters work the same way.
	 */
	@JsonSerialize
	public Date getBirthday() {
		return birthday;
	}

	public String getBuuId() {
		return buuId;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * @return the createdDate
	 */
	@JsonSerialize
	public Date getCreatedDate() {
		return createdDate;
	}

	public String getEmail() {
		return email;
	}

	public long getFacebookId() {
		return facebookId;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getGender() {
		return gender;
	}

	public int getId() {
		return id;
	}
	/**
	 * @return the lastVisitedDate
	 */
	@JsonSerialize
	public Date getLastVisitedDate() {
		return lastVisitedDate;
	}

	public String getLastname() {
		return lastname;
	}

	public String getNickname() {
		return nickname;
	}

		public Integer getPreferredTimeZone() {
		return preferredTimeZone;
	}
	public String getReferral() {
		return referral;
	}	

	/**
	 * Returns the stored list itself, or null when setRoutes hasn't been called.
	 */
	public List<BasicRouteWithAlert> getRoutes() {
		return routes;
	}

	public String getState() {
		return state;
	}

	/**
	 * @return the subscriptionExpireDate
	 */
	@JsonSerialize
	public Date getSubscriptionExpireDate() {
		return subscriptionExpireDate;
	}

	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getVersion() {
		return version;
	}

	public String getZip() {
		return zip;
	}

	/**
	 * Jackson exposes is-prefixed boolean getters as the properties emailSubscription and
	 * newsletterSubscription.
	 */
	public boolean isEmailSubscription() {
		return emailSubscription;
	}

	public boolean isNewsletterSubscription() {
		return newsletterSubscription;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public void setBirthday(final Date birthday) {
		this.birthday = birthday;
	}

	public void setBuuId(final String buuId) {
		this.buuId = buuId;
	}

	public void setCity(final String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(final Date createdDate) {
		this.createdDate = createdDate;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setEmailSubscription(final boolean emailSubscription) {
		this.emailSubscription = emailSubscription;
	}

	public void setFacebookId(final long facebookId) {
		this.facebookId = facebookId;
	}

	public void setFirstname(final String firstname) {
		this.firstname = firstname;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(final String gender) {
		this.gender = gender;
	}

	public void setId(final int id) {
		this.id = id;
	}

	/**
	 * @param lastVisitedDate
	 *            the lastVisitedDate to set
	 */
	public void setLastVisitedDate(final Date lastVisitedDate) {
		this.lastVisitedDate = lastVisitedDate;
	}

	public void setLastname(final String lastname) {
		this.lastname = lastname;
	}

	public void setNewsletterSubscription(final boolean newsletterSubscription) {
		this.newsletterSubscription = newsletterSubscription;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	/**
	 * @param preferredTimeZone
	 *            the preferredTimeZone to set
	 */
	public void setPreferredTimeZone(Integer preferredTimeZone) {
		this.preferredTimeZone = preferredTimeZone;
	}
	public void setReferral(String referral) {
		this.referral = referral;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getRoutes.
	 */
	public void setRoutes(final List<BasicRouteWithAlert> routes) {
		this.routes = routes;
	}

	public void setState(final String state) {
		this.state = state;
	}

	/**
	 * @param subscriptionExpireDate
	 *            the subscriptionExpireDate to set
	 */
	public void setSubscriptionExpireDate(final Date subscriptionExpireDate) {
		this.subscriptionExpireDate = subscriptionExpireDate;
	}

	/**
	 * @param unit
	 *            the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * usertype is a free string copied from User; nothing here limits its values.
	 */
	public void setUsertype(final String usertype) {
		this.usertype = usertype;
	}
	
	public void setVersion(final String version) {
		this.version = version;
	}

	public void setZip(final String zip) {
		this.zip = zip;
	}



}
