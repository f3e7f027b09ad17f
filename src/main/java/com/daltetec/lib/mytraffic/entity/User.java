/*
 * Holds a user account record that Jackson maps to and from JSON. Unknown incoming properties are
 * dropped, and null reference fields are left out of the output. Each constructor chains to the
 * no-argument one, so every new instance starts with usertype set to the name of UserType.free.
 * The longer constructors add credentials, a nickname, or one flag value for both subscriptions.
 * toString renders the object through a fresh ObjectMapper, so the same inclusion rules apply to
 * log output.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.Date;

/**
 * ignoreUnknown lets server JSON carry fields this class lacks without failing deserialization.
 * NON_NULL skips null String, Date, Long and Integer fields when writing, while primitive fields
 * such as id, activated and routeLengthLimit are always written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = Include.NON_NULL)
public class User implements EntityInterface, Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * usertype stores these constants as strings via toString, which for these constants gives
	 * their declared names, e.g. "free_beta".
	 */
	public enum UserType {
		free,
		free_beta
	}

	/**
	 * Compared by name() with the unit string the server sends.
	 */
	public enum Units {
		imperial,
		metric
	}

	private boolean activated;
	private String address;
	private Date birthday;
	private String buuId;
	private String city;
	private String controlCode;
	private String country;
	private Date createdDate;
	private Long facebookId;
	private String firstname;
	private String gender;
	/**
	 * Primitive, so an id that was never set reads as 0 rather than null and is still serialized.
	 */
	private int id;
	private Date lastVisitedDate;
	private String lastname;
	private String phone;
	/**
	 * Boxed, so it can be null, and is then omitted from JSON output.
	 */
	private Integer preferredTimeZone;
	private String referral;
	private int routeLengthLimit;
	private String source;
	private String state;
	private Date subscriptionExpireDate;
	/**
	 * Plain string, not a Units value; setUnit does not check it against that enum.
	 */
	private String unit;
	/**
	 * Holds "free" after construction; setFreeUser, setBetaUser and setUsertype all overwrite it.
	 */
	private String usertype;
	private String version;
	private String zip;
	
	private String email;
	private String password;
	private String nickname;
	private boolean emailSubscription;
	private boolean newsletterSubscription;
	
	/**
	 * Every other constructor reaches this one, so the free user type is always set first and can
	 * be changed later by setters.
	 */
	public User() {
		super();
		setFreeUser();
	}
	
	public User(String email, String password) {
		this();
		this.email = email;
		this.password = password;
	}
	
	public User(String email, String password, String nickname) {
		this(email, password);
		this.nickname = nickname;
	}
	
	/**
	 * One flag sets both emailSubscription and newsletterSubscription; they can still be changed
	 * separately afterwards.
	 */
	public User(String email, String password, boolean subscribe) {
		this(email, password);
		this.emailSubscription = subscribe;
		this.newsletterSubscription = subscribe;
	}
	
	public String getAddress() {
		return address;
	}
	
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
	
	public String getControlCode() {
		return controlCode;
	}
	
	public String getCountry() {
		return country;
	}
	
	@JsonSerialize
	public Date getCreatedDate() {
		return createdDate;
	}
	
	public String getEmail() {
		return email;
	}
	
	public Long getFacebookId() {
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

	public String getPassword() {
		return password;
	}
	
	@JsonIgnore
	public String getPhone() {
		return phone;
	}
	
	public Integer getPreferredTimeZone() {
		return this.preferredTimeZone;
	}
	
	public String getReferral() {
		return referral;
	}
	
	public int getRouteLengthLimit() {
		return routeLengthLimit;
	}
	
	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}
	
	public String getState() {
		return state;
	}
	
	@JsonSerialize
	public Date getSubscriptionExpireDate() {
		return subscriptionExpireDate;
	}
	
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
	
	public boolean isActivated() {
		return this.activated;
	}
	
	public boolean isEmailSubscription() {
		return emailSubscription;
	}

	public boolean isNewsletterSubscription() {
		return newsletterSubscription;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * Stores "free_beta", the name of UserType.free_beta, replacing whatever type was set before.
	 */
	public void setBetaUser() {
		this.usertype = UserType.free_beta.toString();
	}
	
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	
	public void setBuuId(String buuId) {
		this.buuId = buuId;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setControlCode(String controlCode) {
		this.controlCode = controlCode;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setEmailSubscription(boolean emailSubscription) {
		this.emailSubscription = emailSubscription;
	}
	
	public void setFacebookId(Long facebookId) {
		this.facebookId = facebookId;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setFreeUser() {
		this.usertype = UserType.free.toString();
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setLastVisitedDate(Date lastVisitedDate) {
		this.lastVisitedDate = lastVisitedDate;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setNewsletterSubscription(boolean newsletterSubscription) {
		this.newsletterSubscription = newsletterSubscription;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setPreferredTimeZone(Integer preferredTimeZone) {
		this.preferredTimeZone = preferredTimeZone;
	}
	
	public void setReferral(String referral) {
		this.referral = referral;
	}
	
	public void setRouteLengthLimit(int routeLengthLimit) {
		this.routeLengthLimit = routeLengthLimit;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public void setSubscriptionExpireDate(Date subscriptionExpireDate) {
		this.subscriptionExpireDate = subscriptionExpireDate;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	/**
	 * Accepts any string, including null, which NON_NULL then drops from JSON output.
	 */
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * Builds a new ObjectMapper on each call, so output follows only this class's annotations and
	 * Jackson defaults. Every non-null field except phone appears in the JSON, email and password
	 * included.
	 */
	@Override
	public String toString()
	{
		String content = "";
        
        ObjectMapper m = new ObjectMapper();
        try 
        {
			content = m.writeValueAsString(this);
		} 
        catch (JsonProcessingException e) 
        {
			// serialization failure yields an empty string
		}
        
        return content;
	}	
}
