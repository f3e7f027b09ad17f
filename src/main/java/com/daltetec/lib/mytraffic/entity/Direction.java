package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * The direction of a maneuver, kept as the text the server sends and written back the same way.
 */
public class Direction implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	@JsonCreator
	public Direction(String value) {
		this.value = value;
	}

	@JsonValue
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
