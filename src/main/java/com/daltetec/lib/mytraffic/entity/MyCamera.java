package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A camera kept in the user's account: its id, the name the user sees and the preview image link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyCamera implements EntityInterface {

	private Integer id;
	private String name;
	private String previewlink;

	public MyCamera() {

	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPreviewlink() {
		return previewlink;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPreviewlink(String previewlink) {
		this.previewlink = previewlink;
	}

	@Override
	public String toString() {
		return "MyCamera [id=" + id + ", name=" + name + ", previewlink=" + previewlink + "]";
	}
}
