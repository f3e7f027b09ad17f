package com.daltetec.lib.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;

import com.daltetec.lib.mytraffic.entity.ConfigFile;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.UUID;

/**
 * The app's settings. A key is a setting of res/values/settings.xml (a string, integer or bool
 * item of that name) unless the private "app_config" preferences hold a value (a string) for it: every
 * non-null value of a downloaded config file lands there, and so can any value put there
 * beforehand. Each key is the config file's field name.
 */
public final class AppConfig {

    public static final String alertsSettingsUrl = "url_alerts_settings";
    public static final String breadcrumbsUrl = "url_breadcrumbs";
    public static final String camerasCacheDuration = "cameras_cache_duration";
    public static final String failbackAdUrl = "url_failback_ad";
    public static final String forgotPasswordUrl = "url_forgot_password";
    public static final String googleClientId = "google_client_id";
    public static final String googleGeocodingCryptoKey = "google_geocoding_crypto_key";
    public static final String googlePlacesApiKey = "google_places_api_key";
    public static final String googlePlacesCharLimit = "google_places_char_limit";
    public static final String googlePlacesWaitBeforeCall = "google_places_wait_before_call";
    public static final String html5ShutdownUrl = "url_html5_shutdown";
    public static final String incidentsCacheDuration = "incidents_cache_duration";
    public static final String mycamerasCacheDuration = "mycameras_cache_duration";
    public static final String mylocationsCacheDuration = "mylocations_cache_duration";
    public static final String mytripsCacheDuration = "mytrips_cache_duration";
    public static final String s3ImageBucket = "s3_image_bucket";
    public static final String s3VoiceBucket = "s3_voice_bucket";
    public static final String trafficLayerHdpiUrl = "url_traffic_layer_hdpi";
    public static final String trafficLayerLdpiUrl = "url_traffic_layer_ldpi";
    public static final String trafficLayerMdpiUrl = "url_traffic_layer_mdpi";
    public static final String trafficLayerXhdpiUrl = "url_traffic_layer_xhdpi";
    public static final String tripreportBlockvideosCacheDuration = "tripreport_blockvideos_cache_duration";
    public static final String tripreportCacheDuration = "tripreport_cache_duration";
    public static final String tripreportSmartrouteCacheDuration = "tripreport_smartroute_cache_duration";
    public static final String tripreportWeatherCacheDuration = "tripreport_weather_cache_duration";
    public static final String videoIconsUrl = "url_video_icons";
    public static final String videosCacheDuration = "videos_cache_duration";
    public static final String weatherIconsUrl = "url_weather_icons";
    public static final String restUrl = "url_rest";
    public static final String tvmUrl = "url_tvm";
    /** The S3 endpoint; a setting only, the config file has no such field. */
    public static final String s3Url = "url_s3";
    /** Where buildFeedUrl looks for the config file; a setting only. */
    public static final String configFeedUrl = "url_config_feed";
    public static final String termsOfServiceUrl = "url_terms_of_service";
    public static final String privacyPolicyUrl = "url_privacy_policy";
    public static final String oauthConsumerKey = "oauth_consumer_key";
    /** Google Places autocomplete and details; settings only. */
    public static final String placesAutocompleteUrl = "url_places_autocomplete";
    public static final String placesDetailsUrl = "url_places_details";
    /**
     * The address that a URL setting written as a path ("/rest") hangs off; put another value in
     * the "app_config" preferences to point the app at another server.
     */
    public static final String baseUrl = "url_base";

    /** Threads RoboSpice runs requests on. */
    public static int spiceThreadCount = 3;

    /** Picks the analytics report suites; this build talks to no production service. */
    public static boolean isProduction = false;

    private static AppConfig instance = null;

    private Context context;
    private SharedPreferences prefs;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static boolean isInstanceNull() {
        return instance == null;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * The config file's address, e.g. "http://127.0.0.1:8089/config/app/com.daltetec.lib/42/config.json".
     */
    public static String buildFeedUrl(String awsPath, String packageName, int versionCode) {
        return getInstance().getString(configFeedUrl) + "/" + awsPath + "/" + packageName + "/" + versionCode + "/config.json";
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * Keeps every value the downloaded file holds; a null one (absent, or a protected value that
     * could not be read) leaves the current value.
     */
    @SuppressWarnings("unchecked")
    public void saveConfig(ConfigFile configFile) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibility(PropertyAccessor.ALL, Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, Visibility.ANY);
        Map<String, Object> values = mapper.convertValue(configFile, Map.class);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        editor.apply();
    }

    /**
     * The value as text, or null when there is none.
     */
    private String value(String key) {
        if (prefs.contains(key)) {
            return prefs.getString(key, null);
        }
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int id = resources.getIdentifier(key, "string", packageName);
        if (id != 0) {
            return resources.getString(id);
        }
        id = resources.getIdentifier(key, "integer", packageName);
        if (id != 0) {
            return String.valueOf(resources.getInteger(id));
        }
        id = resources.getIdentifier(key, "bool", packageName);
        if (id != 0) {
            return String.valueOf(resources.getBoolean(id));
        }
        return null;
    }

    public String getString(String key) {
        String value = value(key);
        if (value != null && key.startsWith("url_") && value.startsWith("/")) {
            value = value(baseUrl) + value;
        }
        return value;
    }

    public Long getLong(String key) {
        String value = value(key);
        return value == null ? null : Long.valueOf(value);
    }

    public Integer getInteger(String key) {
        String value = value(key);
        return value == null ? null : Integer.valueOf(value);
    }

    public int getInt(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value.intValue();
    }

    public float getFloat(String key) {
        String value = value(key);
        return value == null ? 0f : Float.parseFloat(value);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(value(key));
    }

    public String getTermsOfServiceUrl() {
        return getString(termsOfServiceUrl);
    }

    public String getPrivacyPolicyUrl() {
        return getString(privacyPolicyUrl);
    }

    /**
     * The OAuth consumer key the REST calls are signed with.
     */
    public String getFaireX() {
        return getString(oauthConsumerKey);
    }

    /**
     * The device's Android id, or else an id made up once and kept.
     */
    public String getDeviceIdentifier() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = prefs.getString("device_identifier", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_identifier", id).apply();
            }
        }
        return id;
    }
}
