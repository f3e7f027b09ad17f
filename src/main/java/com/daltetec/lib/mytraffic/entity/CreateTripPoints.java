/*
 * Carries one trip point as an address, a LatLng position and a reference string, and prints
 * itself as JSON.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.databind.ObjectMapper;

public class CreateTripPoints implements EntityInterface {

	private String				address;
	private LatLng				position;
	private String				reference;

	public String getAddress() {
		return address;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getReference() {
		return reference;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	@Override
	public String toString() {
		// Any exception during serialization is caught, not only JSON errors, and its message is
		// returned in place of JSON, so the output is not always parseable.
		try {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.writeValueAsString(this);
		}
		catch (Exception e) {
			return e.getMessage();
		}
	}

}
