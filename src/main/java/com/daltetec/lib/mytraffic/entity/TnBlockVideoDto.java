/*
 * Holds one block's video record, filled from JSON by Jackson and stored as a row by ORMLite in
 * the same object. Jackson maps each snake_case key through the annotated getters, and the plain
 * setters share each renamed property. ORMLite reads and writes the @DatabaseField fields
 * directly. The latitude and longitude columns have no JSON accessors, so in memory they are set
 * only by setCentrePoint or by ORMLite when loading a row. toString renders the same JSON view of
 * the object.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped instead of failing the read, so extra fields in a payload do not
 * break deserialization of this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TnBlockVideoDto implements EntityInterface, Serializable  {
	
	
	/**
	 * Version tag for Java serialization; changing it makes streams written with the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/** Map center-point latitude database field name. */
	public static final String LATITUDE_FIELD = "latitude";
	/** Map center-point longitude database field name. */
	public static final String LONGITUDE_FIELD = "longitude";
	/** Identification database field name. */
	public static final String ID_FIELD = "blockId";
	
	@DatabaseField
	private String androidVideoUrl;
	@DatabaseField
	private String androidVideoUrl1200;
	@DatabaseField
	private String androidVideoUrl300;
	@DatabaseField
	private String androidVideoUrl600;
	@DatabaseField
	private String androidVideoUrl900;
	@DatabaseField
	private String blockCode;
	/**
	 * ORMLite treats blockId as the row id, so id lookups and updates match on it and records with
	 * the same blockId map to one row; its column name comes from ID_FIELD so queries can use the
	 * constant.
	 */
	@DatabaseField(id = true, columnName = TnBlockVideoDto.ID_FIELD)
	private String blockId;
	@DatabaseField
	private String blockName;
	/**
	 * Stored as Java-serialized bytes, which needs LatLng to be Serializable and leaves the point
	 * opaque to SQL; the separate latitude and longitude columns keep the position queryable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private LatLng centrePoint;
	@DatabaseField
	private String cityCode;
	@DatabaseField
	private String iosVideoUrl;
	@DatabaseField
	private String iosVideoUrl1200;
	@DatabaseField
	private String iosVideoUrl300;
	@DatabaseField
	private String iosVideoUrl600;
	@DatabaseField
	private String iosVideoUrl900;
	@DatabaseField
	private String lastUpdatedOn;
	/**
	 * Indexed copy of the centre point's latitude; with no getter or setter Jackson neither reads
	 * nor writes it, and it stays 0.0 until setCentrePoint runs or a row is loaded.
	 */
	@DatabaseField(index = true, columnName = TnBlockVideoDto.LATITUDE_FIELD)
	private double latitude;
	/**
	 * Longitude counterpart of latitude, filled under the same rules.
	 */
	@DatabaseField(index = true, columnName = TnBlockVideoDto.LONGITUDE_FIELD)
	private double longitude;
	@DatabaseField
	private String shieldFilename;
	@DatabaseField
	private String shieldTextEN;
	@DatabaseField
	private String type;
	@DatabaseField
	private String videoPosterUrl;
	@DatabaseField
	private String videoThumbnailUrl;
	@DatabaseField
	private String videoUrl;
	@DatabaseField
	private String webVideoUrl;
	@DatabaseField
	private String webVideoUrl1200;
	@DatabaseField
	private String webVideoUrl300;
	@DatabaseField
	private String webVideoUrl600;
	@DatabaseField
	private String webVideoUrl900;
	

	/**
	 * Jackson and ORMLite both create instances through this no-argument constructor before
	 * filling fields.
	 */
	public TnBlockVideoDto(){	
		
	}


	@JsonProperty("android_video_url")
	public String getAndroidVideoUrl() {
		return androidVideoUrl;
	}


	@JsonProperty("android_video_url_1200")
	public String getAndroidVideoUrl1200() {
		return androidVideoUrl1200;
	}


	@JsonProperty("android_video_url_300")
	public String getAndroidVideoUrl300() {
		return androidVideoUrl300;
	}


	@JsonProperty("android_video_url_600")
	public String getAndroidVideoUrl600() {
		return androidVideoUrl600;
	}


	@JsonProperty("android_video_url_900")
	public String getAndroidVideoUrl900() {
		return androidVideoUrl900;
	}


	@JsonProperty("block_code")
	public String getBlockCode() {
		return blockCode;
	}


	@JsonProperty("block_id")
	public String getBlockId() {
		return blockId;
	}


	@JsonProperty("block_name")
	public String getBlockName() {
		return blockName;
	}


	@JsonProperty("centre_point")
	public LatLng getCentrePoint() {
		return centrePoint;
	}


	@JsonProperty("city_code")
	public String getCityCode() {
		return cityCode;
	}


	@JsonProperty("ios_video_url")
	public String getIOSVideoUrl() {
		return iosVideoUrl;
	}


	@JsonProperty("ios_video_url_1200")
	public String getIOSVideoUrl1200() {
		return iosVideoUrl1200;
	}


	@JsonProperty("ios_video_url_300")
	public String getIOSVideoUrl300() {
		return iosVideoUrl300;
	}


	@JsonProperty("ios_video_url_600")
	public String getIOSVideoUrl600() {
		return iosVideoUrl600;
	}


	@JsonProperty("ios_video_url_900")
	public String getIOSVideoUrl900() {
		return iosVideoUrl900;
	}


	@JsonProperty("last_updated_on")
	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}


	@JsonProperty("shield_filename")
	public String getShieldFilename() {
		return shieldFilename;
	}


	@JsonProperty("shield_text_en")
	public String getShieldTextEN() {
		return shieldTextEN;
	}


	public String getType() {
		return type;
	}


	@JsonProperty("video_poster_url")
	public String getVideoPosterUrl() {
		return videoPosterUrl;
	}


	@JsonProperty("video_thumbnail_url")
	public String getVideoThumbnailUrl() {
		return videoThumbnailUrl;
	}


	@JsonProperty("video_url")
	public String getVideoUrl() {
		return videoUrl;
	}


	@JsonProperty("web_video_url")
	public String getWebVideoUrl() {
		return webVideoUrl;
	}


	@JsonProperty("web_video_url_1200")
	public String getWebVideoUrl1200() {
		return webVideoUrl1200;
	}


	@JsonProperty("web_video_url_300")
	public String getWebVideoUrl300() {
		return webVideoUrl300;
	}


	@JsonProperty("web_video_url_600")
	public String getWebVideoUrl600() {
		return webVideoUrl600;
	}


	@JsonProperty("web_video_url_900")
	public String getWebVideoUrl900() {
		return webVideoUrl900;
	}


	public void setAndroidVideoUrl(String androidVideoUrl) {
		this.androidVideoUrl = androidVideoUrl;
	}


	public void setAndroidVideoUrl1200(String androidVideoUrl1200) {
		this.androidVideoUrl1200 = androidVideoUrl1200;
	}


	public void setAndroidVideoUrl300(String androidVideoUrl300) {
		this.androidVideoUrl300 = androidVideoUrl300;
	}


	public void setAndroidVideoUrl600(String androidVideoUrl600) {
		this.androidVideoUrl600 = androidVideoUrl600;
	}


	public void setAndroidVideoUrl900(String androidVideoUrl900) {
		this.androidVideoUrl900 = androidVideoUrl900;
	}


	public void setBlockCode(String blockCode) {
		this.blockCode = blockCode;
	}


	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}


	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}


	/**
	 * centrePoint must be non-null, because its getters are called right after it is stored. The
	 * two values they return are copied into the indexed columns, e.g. a point at 45.5, -73.6
	 * leaves latitude 45.5 and longitude -73.6.
	 */
	public void setCentrePoint(LatLng centrePoint) {
		this.centrePoint = centrePoint;
		this.latitude = this.centrePoint.getLatitude();
		this.longitude = this.centrePoint.getLongitude();
	}


	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}


	public void setIOSVideoUrl(String iosVideoUrl) {
		this.iosVideoUrl = iosVideoUrl;
	}


	public void setIOSVideoUrl1200(String iosVideoUrl1200) {
		this.iosVideoUrl1200 = iosVideoUrl1200;
	}


	public void setIOSVideoUrl300(String iosVideoUrl300) {
		this.iosVideoUrl300 = iosVideoUrl300;
	}


	public void setIOSVideoUrl600(String iosVideoUrl600) {
		this.iosVideoUrl600 = iosVideoUrl600;
	}


	public void setIOSVideoUrl900(String iosVideoUrl900) {
		this.iosVideoUrl900 = iosVideoUrl900;
	}


	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}



	public void setShieldFilename(String shieldFilename) {
		this.shieldFilename = shieldFilename;
	}


	public void setShieldTextEN(String shieldTextEN) {
		this.shieldTextEN = shieldTextEN;
	}


	public void setType(String type) {
		this.type = type;
	}

	
	public void setVideoPosterUrl(String videoPosterUrl) {
		this.videoPosterUrl = videoPosterUrl;
	}


	public void setVideoThumbnailUrl(String videoThumbnailUrl) {
		this.videoThumbnailUrl = videoThumbnailUrl;
	}


	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}


	public void setWebVideoUrl(String webVideoUrl) {
		this.webVideoUrl = webVideoUrl;
	}


	public void setWebVideoUrl1200(String webVideoUrl1200) {
		this.webVideoUrl1200 = webVideoUrl1200;
	}


	public void setWebVideoUrl300(String webVideoUrl300) {
		this.webVideoUrl300 = webVideoUrl300;
	}


	public void setWebVideoUrl600(String webVideoUrl600) {
		this.webVideoUrl600 = webVideoUrl600;
	}


	public void setWebVideoUrl900(String webVideoUrl900) {
		this.webVideoUrl900 = webVideoUrl900;
	}
	
	
	@Override
    public String toString() {
		// Serializes this object with a fresh ObjectMapper using the getters' snake_case names;
		// latitude and longitude have no getters and so do not appear.
		String toString = null;

        try {
            ObjectMapper mapper = new ObjectMapper();

            toString = mapper.writeValueAsString(this);
        } catch (JsonProcessingException ex) {

        	// JsonProcessingException is checked and toString cannot throw it, so the exception
        	// message is returned in place of the JSON.
        	toString = ex.getMessage();
        }

        return toString;
    }


}
