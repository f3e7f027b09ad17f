package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A favourite location of the user. The id stays null for entries built on the device, such as
 * the current location row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyLocation implements EntityInterface {

	private Integer id;
	private String name;
	private String address;
	private LatLng position;

	public MyLocation() {

	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return "MyLocation [id=" + id + ", name=" + name + ", address=" + address + ", position=" + position + "]";
	}
}
