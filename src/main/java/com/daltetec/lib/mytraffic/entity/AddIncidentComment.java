/*
 * Carries the four strings of a comment added to an incident: the text, an audio link, a picture
 * link and a buuId. All fields start null, and the setters store values without checks.
 */
package com.daltetec.lib.mytraffic.entity;

import java.io.Serializable;

public class AddIncidentComment implements EntityInterface, Serializable {

	private static final long serialVersionUID = 1L;

	private String audioLink;
	private String buuId;
	private String comment;
	private String pictureLink;

	public String getAudioLink() {
		return audioLink;
	}

	public String getBuuId() {
		return buuId;
	}

	public String getComment() {
		return comment;
	}

	public String getPictureLink() {
		return pictureLink;
	}

	public void setAudioLink(final String audioLink) {
		this.audioLink = audioLink;
	}

	public void setBuuId(final String buuId) {
		this.buuId = buuId;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public void setPictureLink(final String pictureLink) {
		this.pictureLink = pictureLink;
	}

	/**
	 * Labels the output IncidentComment rather than the class name, so search logs for that word.
	 */
	@Override
	public String toString() {
		return "IncidentComment [audioLink=" + audioLink + ", buuId=" + buuId
				+ ", comment=" + comment + ", pictureLink=" + pictureLink + "]";
	}

}
