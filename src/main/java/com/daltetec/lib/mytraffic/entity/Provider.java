package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A provider a user may pick; UserWithDevice keeps the chosen one's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Provider {

	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
