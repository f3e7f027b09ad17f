/*
 * Holds the buuId and id that identify an incident comment to delete, as a Serializable pair.
 */
package com.daltetec.lib.mytraffic.entity;

import java.io.Serializable;

public class DeleteIncidentCommentJson implements EntityInterface, Serializable {

	private static final long	serialVersionUID	= 1L;
	private String				buuId;
	private Integer				id;

	public String getBuuId() {
		return buuId;
	}

	public Integer getId() {
		return id;
	}

	public void setBuuId(String buuId) {
		this.buuId = buuId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Builds a fixed text form rather than JSON, unlike the other entities.
		return "IncidentComment [buuId=" + buuId + ", id=" + id + "]";
	}

}
