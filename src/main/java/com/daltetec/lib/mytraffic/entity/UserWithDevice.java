/*
 * Extends BasicUser with contact and device references plus a list of Provider objects, all read
 * and written through plain accessors. The boxed Integer ids can be null, which keeps an absent id
 * distinct from 0. Unknown JSON properties are ignored on deserialization.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserWithDevice extends BasicUser implements EntityInterface {

	private String cellphone;
	private Integer cellphoneDeviceId;
	private Integer emailDeviceId;
	private Integer providerId;
	private List<Provider> providers;
	private Integer pushDeviceId;
	
	public UserWithDevice() {
		super();
	}

	/**
	 * Passes the User to the BasicUser constructor; the device fields here all start null.
	 */
	public UserWithDevice(User user) {
		super(user);
	}

	public String getCellphone() {
		return cellphone;
	}
	public Integer getCellphoneDeviceId() {
		return cellphoneDeviceId;
	}
	public Integer getEmailDeviceId() {
		return emailDeviceId;
	}
	public Integer getProviderId() {
		return providerId;
	}
	public List<Provider> getProviders() {
		return providers;
	}
	public Integer getPushDeviceId() {
		return pushDeviceId;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public void setCellphoneDeviceId(Integer cellphoneDeviceId) {
		this.cellphoneDeviceId = cellphoneDeviceId;
	}
	public void setEmailDeviceId(Integer emailDeviceId) {
		this.emailDeviceId = emailDeviceId;
	}
	public void setProviderId(Integer providerId) {
		this.providerId = providerId;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list show through getProviders.
	 */
	public void setProviders(List<Provider> providers) {
		this.providers = providers;
	}
	public void setPushDeviceId(Integer pushDeviceId) {
		this.pushDeviceId = pushDeviceId;
	}
}
