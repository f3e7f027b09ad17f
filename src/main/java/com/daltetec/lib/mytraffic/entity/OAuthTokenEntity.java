/*
 * Carries a sign-in token as bound from JSON: the token string, when it was issued, when it
 * expires and the user it belongs to. Unknown fields are ignored, and nothing here checks the
 * dates against each other or against the clock.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * The access token of a signed-in user with its validity dates and the user it belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuthTokenEntity implements EntityInterface {

	private String token;
	private Date expirationDate;
	private Date generatedDate;
	private User user;

	public OAuthTokenEntity() {

	}

	public String getToken() {
		return token;
	}

	/**
	 * The stored Date object is returned, not a copy, so changing it changes this entity.
	 */
	public Date getExpirationDate() {
		return expirationDate;
	}

	public Date getGeneratedDate() {
		return generatedDate;
	}

	public User getUser() {
		return user;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setGeneratedDate(Date generatedDate) {
		this.generatedDate = generatedDate;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
