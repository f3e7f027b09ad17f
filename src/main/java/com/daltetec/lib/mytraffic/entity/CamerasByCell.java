/*
 * Groups the cameras of one cell into a single ORMLite row keyed by cellId, together with the time
 * that group was last updated; Jackson can also fill it from JSON and skips unknown keys.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CamerasByCell implements EntityInterface, Serializable {

	private static final long	serialVersionUID	= 1L;
	
//	Collection of cameras for this cell, loaded eagerly
	@ForeignCollectionField(eager=true)
		private Collection<Camera> cameras;
		
	/**
	 * Primary key of the table; ORMLite fills the cameras collection from Camera rows whose
	 * foreign reference holds this value.
	 */
	@DatabaseField(id = true)
		private Integer cellId;
		
		@DatabaseField
		private Date lastUpdated;
		
		public Collection<Camera> getCameras() {
			return cameras;
		}

		public Integer getCellId() {
			return cellId;
		}

		public Date getLastUpdated() {
			return lastUpdated;
		}

		public void setCameras(Collection<Camera> cameras) {
			this.cameras = cameras;
		}

		public void setCellId(Integer cellId) {
			this.cellId = cellId;
		}

		public void setLastUpdated(Date lastUpdated) {
			this.lastUpdated = lastUpdated;
		}
}
