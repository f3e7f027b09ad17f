/*
 * Holds one list of block videos bound from JSON, and fields the class does not declare are
 * ignored.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of traffic videos, one per block.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TnBlockVideos implements EntityInterface {

	private List<TnBlockVideoDto> videos;

	public TnBlockVideos() {
		// Starts as an empty list, so an answer without a videos field yields no videos rather
		// than null.
		this.videos = new ArrayList<TnBlockVideoDto>();
	}

	public List<TnBlockVideoDto> getVideos() {
		return videos;
	}

	public void setVideos(List<TnBlockVideoDto> videos) {
		this.videos = videos;
	}

	@Override
	public String toString() {
		return "TnBlockVideos [videos=" + videos + "]";
	}
}
