package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serves both as a Jackson type, which skips unknown JSON fields, and as an ORMLite table row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Camera implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key taken from the data itself. With id = true, ORMLite does not generate it.
	 */
	@DatabaseField(id = true)
	private Integer id;

	/**
	 * Column names exposed as constants so queries can refer to the latitude and longitude columns
	 * by name.
	 */
	public final static String LATITUDE_FIELD = "latitude";
	public final static String LONGITUDE_FIELD = "longitude";

	@DatabaseField
	private String originid;

	/**
	 * Indexed. There is no setter, so outside ORMLite only setPosition writes this value.
	 */
	@DatabaseField(columnName = LATITUDE_FIELD, index = true)
	private double latitude;

	@DatabaseField(columnName = LONGITUDE_FIELD, index = true)
	private double longitude;

	@DatabaseField
	private Integer publishcode;

	@DatabaseField
	private String previewlink;

	@DatabaseField
	private String previewtype;

	@DatabaseField
	private String type;

	@DatabaseField
	private String targetlink;

	@DatabaseField
	private String description;

	/**
	 * Stored as serialized Java bytes, so SQL cannot filter on it and the type must stay a
	 * Serializable ArrayList. It is also kept out of JSON.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<Integer> links;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<Integer> linksdirection;

	@DatabaseField
	private Integer previewwidth;

	@DatabaseField
	private Integer previewheight;

	@DatabaseField
	private Boolean active;

	/**
	 * Stored serialized, so LatLng must be Serializable. Its coordinates are copied into their own
	 * indexed columns.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private LatLng position;

	@DatabaseField(columnName = "celId", foreign = true)
	private CamerasByCell camerasbycell;

	public Camera() {

	}

	/**
	 * @return the active
	 */
	public Boolean getActive() {
		return active;
	}

	/**
	 * @return the camerasbycell
	 */
	@JsonIgnore
	public CamerasByCell getCamerasbycell() {
		return camerasbycell;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return the links
	 */
	@JsonIgnore
	public ArrayList<Integer> getLinks() {
		return links;
	}

	/**
	 * @return the linksdirection
	 */
	@JsonIgnore
	public ArrayList<Integer> getLinksdirection() {
		return linksdirection;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @return the originid
	 */
	public String getOriginid() {
		return originid;
	}

	/**
	 * @return the position
	 */
	public LatLng getPosition() {
		return position;
	}

	/**
	 * @return the previewheight
	 */
	public Integer getPreviewheight() {
		return previewheight;
	}

	/**
	 * @return the previewlink
	 */
	public String getPreviewlink() {
		return previewlink;
	}

	/**
	 * @return the previewtype
	 */
	public String getPreviewtype() {
		return previewtype;
	}

	/**
	 * @return the previewwidth
	 */
	public Integer getPreviewwidth() {
		return previewwidth;
	}

	/**
	 * @return the publishcode
	 */
	public Integer getPublishcode() {
		return publishcode;
	}

	/**
	 * @return the targetlink
	 */
	public String getTargetlink() {
		return targetlink;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * @param camerasbycell
	 *            the camerasbycell to set
	 */
	public void setCamerasbycell(CamerasByCell camerasbycell) {
		this.camerasbycell = camerasbycell;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @param links
	 *            the links to set
	 */
	public void setLinks(ArrayList<Integer> links) {
		this.links = links;
	}

	/**
	 * @param linksdirection
	 *            the linksdirection to set
	 */
	public void setLinksdirection(ArrayList<Integer> linksdirection) {
		this.linksdirection = linksdirection;
	}

	/**
	 * @param originid
	 *            the originid to set
	 */
	public void setOriginid(String originid) {
		this.originid = originid;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(LatLng position) {
		this.position = position;
		// A null position keeps the previous latitude and longitude. Only a non-null value
		// refreshes the indexed columns.
		if (position != null) {
			this.latitude = this.position.getLatitude();
			this.longitude = this.position.getLongitude();
		}

	}

	/**
	 * @param previewheight
	 *            the previewheight to set
	 */
	public void setPreviewheight(Integer previewheight) {
		this.previewheight = previewheight;
	}

	/**
	 * @param previewlink
	 *            the previewlink to set
	 */
	public void setPreviewlink(String previewlink) {
		this.previewlink = previewlink;
	}

	/**
	 * @param previewtype
	 *            the previewtype to set
	 */
	public void setPreviewtype(String previewtype) {
		this.previewtype = previewtype;
	}

	/**
	 * @param previewwidth
	 *            the previewwidth to set
	 */
	public void setPreviewwidth(Integer previewwidth) {
		this.previewwidth = previewwidth;
	}

	/**
	 * @param publishcode
	 *            the publishcode to set
	 */
	public void setPublishcode(Integer publishcode) {
		this.publishcode = publishcode;
	}

	/**
	 * @param targetlink
	 *            the targetlink to set
	 */
	public void setTargetlink(String targetlink) {
		this.targetlink = targetlink;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Returns the JSON text or, on failure, the exception message, so toString never throws.
		String json = "";
		try {
			json = new ObjectMapper().writeValueAsString(this);
		} catch (final JsonProcessingException exc) {
			json = exc.getMessage();
		}

		return json;
	}
}
