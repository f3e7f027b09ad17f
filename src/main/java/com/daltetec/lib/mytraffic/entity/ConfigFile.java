/*
 * Holds remote configuration read from JSON: cache durations, limits, feature flags, Google and S3
 * settings and a set of URLs. Every String setter passes its argument through DesCipher.decryptDes
 * before storing it, so the getters return that output; numeric and Boolean values are stored
 * unchanged. Getters return null for absent keys, except the two apptentive limits, which report
 * 0. toString writes the object back out as JSON through those same getters.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.incident.DesCipher;

import java.io.Serializable;

/**
 * Keys with no matching property are skipped instead of failing the parse, and keys that are
 * absent simply leave their field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigFile implements EntityInterface, Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Boxed so that an absent key stays null here; the getters below turn that null into 0.
	 */
	private Integer apptentive_createtrip_limit;
	private Integer apptentive_notificationclick_limit;
	/**
	 * Each *_cache_duration value is stored as given, with no unit conversion, range check or
	 * default, so null means the key was missing.
	 */
	private Long cameras_cache_duration;
	/**
	 * This field and every other String field hold the output of DesCipher.decryptDes, not the raw
	 * JSON text.
	 */
	private String google_client_id;
	private String google_geocoding_crypto_key;
	private String google_places_api_key;
	private Integer google_places_char_limit;
	private Long google_places_wait_before_call;
	/**
	 * Float radii are stored as sent; nothing here enforces a sign or range.
	 */
	private Float incidents_aroundme_radius;
	private Long incidents_cache_duration;
	/**
	 * Boolean wrapper that is null when the key is absent, so unboxing it to a primitive boolean
	 * without a check throws NullPointerException.
	 */
	private Boolean is_moved;
	private Float mapcontents_cache_radius;
	private Integer mt_pc;
	private Long mycameras_cache_duration;
	private Long mylocations_cache_duration;
	private Long mytrips_cache_duration;
	private Long notifications_cache_duration;
	private Boolean powered_by_bottom;
	private String s3_image_bucket;
	private String s3_voice_bucket;
	private Integer sponsor_display_time;
	private Long tripreport_blockvideos_cache_duration;
	private Long tripreport_cache_duration;
	private Long tripreport_smartroute_cache_duration;
	private Long tripreport_weather_cache_duration;
	private Boolean upgrade_forced;
	/**
	 * Long stored unchanged; the class attaches no unit to it.
	 */
	private Long upgrade_show_after_dismiss;
	/**
	 * Plain Integer with no comparison logic here; null when absent.
	 */
	private Integer upgrade_version_code;
	private String url_alerts_settings;
	private String url_breadcrumbs;
	private String url_content_api;
	private String url_failback_ad;
	private String url_forecast_layer;
	private String url_forgot_password;
	private String url_html5_shutdown;
	private String url_report_incident;
	private String url_rest;
	private String url_traffic_layer_hdpi;
	private String url_traffic_layer_ldpi;
	private String url_traffic_layer_mdpi;
	private String url_traffic_layer_xhdpi;
	private String url_tvm;
	private String url_twn_city_weather;
	private String url_upgrade_content;
	private String url_video_icons;
	private String url_weather_icons;
	private Long videos_cache_duration;
	private Long weather_cache_duration;

	/**
	 * Reads null as 0. For example, a payload without the key yields 0 and one with 3 yields 3.
	 * Jackson serializes through getters, so toString writes 0 rather than null for an unset
	 * limit.
	 */
	public int getApptentive_createtrip_limit() {
		return apptentive_createtrip_limit == null ? 0 : apptentive_createtrip_limit;
	}

	/**
	 * Same null-to-0 rule as the create-trip limit.
	 */
	public int getApptentive_notificationclick_limit() {
		return apptentive_notificationclick_limit == null ? 0 : apptentive_notificationclick_limit;
	}

	/**
	 * Unlike the two limit getters, this one and the remaining wrapper getters pass null through,
	 * so callers must handle a missing value.
	 */
	public Long getCameras_cache_duration() {
		return cameras_cache_duration;
	}

	public String getGoogle_client_id() {
		return google_client_id;
	}

	/**
	 * Returns the value its setter already transformed; calling the setter again with this result
	 * would transform it a second time.
	 */
	public String getGoogle_geocoding_crypto_key() {
		return google_geocoding_crypto_key;
	}

	public String getGoogle_places_api_key() {
		return google_places_api_key;
	}

	public Integer getGoogle_places_char_limit() {
		return google_places_char_limit;
	}

	public Long getGoogle_places_wait_before_call() {
		return google_places_wait_before_call;
	}

	/**
	 * Returns the stored Float or null; no default radius is applied.
	 */
	public Float getIncidents_aroundme_radius() {
		return incidents_aroundme_radius;
	}

	public Long getIncidents_cache_duration() {
		return incidents_cache_duration;
	}

	public Boolean getIs_moved() {
		return is_moved;
	}

	public Float getMapcontents_cache_radius() {
		return mapcontents_cache_radius;
	}

	public Integer getMt_pc() {
		return mt_pc;
	}

	public Long getMycameras_cache_duration() {
		return mycameras_cache_duration;
	}

	public Long getMylocations_cache_duration() {
		return mylocations_cache_duration;
	}

	public Long getMytrips_cache_duration() {
		return mytrips_cache_duration;
	}

	public Long getNotifications_cache_duration() {
		return notifications_cache_duration;
	}

	public Boolean getPowered_by_bottom() {
		return powered_by_bottom;
	}

	public String getS3_image_bucket() {
		return s3_image_bucket;
	}

	public String getS3_voice_bucket() {
		return s3_voice_bucket;
	}

	public Integer getSponsor_display_time() {
		return sponsor_display_time;
	}

	public Long getTripreport_blockvideos_cache_duration() {
		return tripreport_blockvideos_cache_duration;
	}

	public Long getTripreport_cache_duration() {
		return tripreport_cache_duration;
	}

	public Long getTripreport_smartroute_cache_duration() {
		return tripreport_smartroute_cache_duration;
	}

	public Long getTripreport_weather_cache_duration() {
		return tripreport_weather_cache_duration;
	}

	/**
	 * Returns the wrapper as stored, so a missing key gives null rather than false.
	 */
	public Boolean getUpgrade_forced() {
		return upgrade_forced;
	}

	public Long getUpgrade_show_after_dismiss() {
		return upgrade_show_after_dismiss;
	}

	public Integer getUpgrade_version_code() {
		return upgrade_version_code;
	}

	public String getUrl_alerts_settings() {
		return url_alerts_settings;
	}

	public String getUrl_breadcrumbs() {
		return url_breadcrumbs;
	}

	public String getUrl_content_api() {
		return url_content_api;
	}

	public String getUrl_failback_ad() {
		return url_failback_ad;
	}

	public String getUrl_forecast_layer() {
		return url_forecast_layer;
	}

	public String getUrl_forgot_password() {
		return url_forgot_password;
	}

	public String getUrl_html5_shutdown() {
		return url_html5_shutdown;
	}

	public String getUrl_report_incident() {
		return url_report_incident;
	}

	public String getUrl_rest() {
		return url_rest;
	}

	public String getUrl_traffic_layer_hdpi() {
		return url_traffic_layer_hdpi;
	}

	public String getUrl_traffic_layer_ldpi() {
		return url_traffic_layer_ldpi;
	}

	public String getUrl_traffic_layer_mdpi() {
		return url_traffic_layer_mdpi;
	}

	public String getUrl_traffic_layer_xhdpi() {
		return url_traffic_layer_xhdpi;
	}

	public String getUrl_tvm() {
		return url_tvm;
	}

	public String getUrl_twn_city_weather() {
		return url_twn_city_weather;
	}

	public String getUrl_upgrade_content() {
		return url_upgrade_content;
	}

	public String getUrl_video_icons() {
		return url_video_icons;
	}

	public String getUrl_weather_icons() {
		return url_weather_icons;
	}

	public Long getVideos_cache_duration() {
		return videos_cache_duration;
	}

	public Long getWeather_cache_duration() {
		return weather_cache_duration;
	}

	/**
	 * Takes a primitive int, so once the field is set through here it is never null; only a field
	 * that was never set reports 0 through the getter.
	 */
	public void setApptentive_createtrip_limit(int apptentive_createtrip_limit) {
		this.apptentive_createtrip_limit = apptentive_createtrip_limit;
	}

	/**
	 * Like the create-trip limit setter, this takes a primitive argument, so null cannot be set
	 * this way.
	 */
	public void setApptentive_notificationclick_limit(int apptentive_notificationclick_limit) {
		this.apptentive_notificationclick_limit = apptentive_notificationclick_limit;
	}

	public void setCameras_cache_duration(Long cameras_cache_duration) {
		this.cameras_cache_duration = cameras_cache_duration;
	}

	/**
	 * Every assignment, whether Jackson makes it while reading or a caller makes it directly, goes
	 * through DesCipher.decryptDes, so callers must pass the form that method expects.
	 */
	public void setGoogle_client_id(String google_client_id) {
		this.google_client_id = DesCipher.decryptDes(google_client_id);
	}

	/**
	 * Same transformation as the other String setters; the stored key is the returned value, not
	 * the argument.
	 */
	public void setGoogle_geocoding_crypto_key(String google_geocoding_crypto_key) {
		this.google_geocoding_crypto_key = DesCipher.decryptDes(google_geocoding_crypto_key);
	}

	public void setGoogle_places_api_key(String google_places_api_key) {
		this.google_places_api_key = DesCipher.decryptDes(google_places_api_key);
	}

	/**
	 * Non-String setters such as this one store the argument untouched.
	 */
	public void setGoogle_places_char_limit(Integer google_places_char_limit) {
		this.google_places_char_limit = google_places_char_limit;
	}

	public void setGoogle_places_wait_before_call(Long google_places_wait_before_call) {
		this.google_places_wait_before_call = google_places_wait_before_call;
	}

	public void setIncidents_aroundme_radius(Float incidents_aroundme_radius) {
		this.incidents_aroundme_radius = incidents_aroundme_radius;
	}

	public void setIncidents_cache_duration(Long incidents_cache_duration) {
		this.incidents_cache_duration = incidents_cache_duration;
	}

	public void setIs_moved(Boolean is_moved) {
		this.is_moved = is_moved;
	}

	public void setMapcontents_cache_radius(Float mapcontents_cache_radius) {
		this.mapcontents_cache_radius = mapcontents_cache_radius;
	}

	public void setMt_pc(Integer mt_pc) {
		this.mt_pc = mt_pc;
	}

	public void setMycameras_cache_duration(Long mycameras_cache_duration) {
		this.mycameras_cache_duration = mycameras_cache_duration;
	}

	public void setMylocations_cache_duration(Long mylocations_cache_duration) {
		this.mylocations_cache_duration = mylocations_cache_duration;
	}

	public void setMytrips_cache_duration(Long mytrips_cache_duration) {
		this.mytrips_cache_duration = mytrips_cache_duration;
	}

	public void setNotifications_cache_duration(Long notifications_cache_duration) {
		this.notifications_cache_duration = notifications_cache_duration;
	}

	public void setPowered_by_bottom(Boolean powered_by_bottom) {
		this.powered_by_bottom = powered_by_bottom;
	}

	/**
	 * Bucket names go through the same transformation as the URLs.
	 */
	public void setS3_image_bucket(String s3_image_bucket) {
		this.s3_image_bucket = DesCipher.decryptDes(s3_image_bucket);
	}

	/**
	 * The voice bucket follows the image bucket and is stored after decryptDes.
	 */
	public void setS3_voice_bucket(String s3_voice_bucket) {
		this.s3_voice_bucket = DesCipher.decryptDes(s3_voice_bucket);
	}

	public void setSponsor_display_time(Integer sponsor_display_time) {
		this.sponsor_display_time = sponsor_display_time;
	}

	public void setTripreport_blockvideos_cache_duration(Long tripreport_blockvideos_cache_duration) {
		this.tripreport_blockvideos_cache_duration = tripreport_blockvideos_cache_duration;
	}

	public void setTripreport_cache_duration(Long tripreport_cache_duration) {
		this.tripreport_cache_duration = tripreport_cache_duration;
	}

	public void setTripreport_smartroute_cache_duration(Long tripreport_smartroute_cache_duration) {
		this.tripreport_smartroute_cache_duration = tripreport_smartroute_cache_duration;
	}

	public void setTripreport_weather_cache_duration(Long tripreport_weather_cache_duration) {
		this.tripreport_weather_cache_duration = tripreport_weather_cache_duration;
	}

	/**
	 * Stored as given, so null stays distinct from false.
	 */
	public void setUpgrade_forced(Boolean upgrade_forced) {
		this.upgrade_forced = upgrade_forced;
	}

	public void setUpgrade_show_after_dismiss(Long upgrade_show_after_dismiss) {
		this.upgrade_show_after_dismiss = upgrade_show_after_dismiss;
	}

	public void setUpgrade_version_code(Integer upgrade_version_code) {
		this.upgrade_version_code = upgrade_version_code;
	}

	/**
	 * Each url_* setter from here down applies DesCipher.decryptDes before storing, in the same
	 * way as the Google and S3 setters.
	 */
	public void setUrl_alerts_settings(String url_alerts_settings) {
		this.url_alerts_settings = DesCipher.decryptDes(url_alerts_settings);
	}

	public void setUrl_breadcrumbs(String url_breadcrumbs) {
		this.url_breadcrumbs = DesCipher.decryptDes(url_breadcrumbs);
	}

	public void setUrl_content_api(String url_content_api) {
		this.url_content_api = DesCipher.decryptDes(url_content_api);
	}

	public void setUrl_failback_ad(String url_failback_ad) {
		this.url_failback_ad = DesCipher.decryptDes(url_failback_ad);
	}

	public void setUrl_forecast_layer(String url_forecast_layer) {
		this.url_forecast_layer = DesCipher.decryptDes(url_forecast_layer);
	}

	public void setUrl_forgot_password(String url_forgot_password) {
		this.url_forgot_password = DesCipher.decryptDes(url_forgot_password);
	}

	public void setUrl_html5_shutdown(String url_html5_shutdown) {
		this.url_html5_shutdown = DesCipher.decryptDes(url_html5_shutdown);
	}

	public void setUrl_report_incident(String url_report_incident) {
		this.url_report_incident = DesCipher.decryptDes(url_report_incident);
	}

	/**
	 * Holds the transformed value; the getter returns exactly what decryptDes produced for the
	 * last argument.
	 */
	public void setUrl_rest(String url_rest) {
		this.url_rest = DesCipher.decryptDes(url_rest);
	}

	/**
	 * Each of the four density-specific traffic layer URLs gets its own transformed value; nothing
	 * here substitutes one for another when a value is null.
	 */
	public void setUrl_traffic_layer_hdpi(String url_traffic_layer_hdpi) {
		this.url_traffic_layer_hdpi = DesCipher.decryptDes(url_traffic_layer_hdpi);
	}

	public void setUrl_traffic_layer_ldpi(String url_traffic_layer_ldpi) {
		this.url_traffic_layer_ldpi = DesCipher.decryptDes(url_traffic_layer_ldpi);
	}

	public void setUrl_traffic_layer_mdpi(String url_traffic_layer_mdpi) {
		this.url_traffic_layer_mdpi = DesCipher.decryptDes(url_traffic_layer_mdpi);
	}

	public void setUrl_traffic_layer_xhdpi(String url_traffic_layer_xhdpi) {
		this.url_traffic_layer_xhdpi = DesCipher.decryptDes(url_traffic_layer_xhdpi);
	}

	public void setUrl_tvm(String url_tvm) {
		this.url_tvm = DesCipher.decryptDes(url_tvm);
	}

	public void setUrl_twn_city_weather(String url_twn_city_weather) {
		this.url_twn_city_weather = DesCipher.decryptDes(url_twn_city_weather);
	}

	public void setUrl_upgrade_content(String url_upgrade_content) {
		this.url_upgrade_content = DesCipher.decryptDes(url_upgrade_content);
	}

	public void setUrl_video_icons(String url_video_icons) {
		this.url_video_icons = DesCipher.decryptDes(url_video_icons);
	}

	public void setUrl_weather_icons(String url_weather_icons) {
		this.url_weather_icons = DesCipher.decryptDes(url_weather_icons);
	}

	/**
	 * Durations get plain storage again and are not transformed.
	 */
	public void setVideos_cache_duration(Long videos_cache_duration) {
		this.videos_cache_duration = videos_cache_duration;
	}

	public void setWeather_cache_duration(Long weather_cache_duration) {
		this.weather_cache_duration = weather_cache_duration;
	}

	@Override
	public String toString() {
		// A new ObjectMapper is built on every call and reads through the public getters, so the
		// output shows the transformed strings and 0 for unset limits.
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(this);
		}
		catch (JsonProcessingException e) {
			// When serialization fails, the exception message is returned instead of JSON, so the
			// result is not guaranteed to parse.
			return e.getMessage();
		}
	}
}
