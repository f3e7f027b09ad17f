/*
 * Keeps the signed-in user's token and per-device settings in a lazily created singleton, mirrored
 * in a private SharedPreferences file. load must run first: it opens the file, reads the persisted
 * values into fields and marks the first launch as done. Persisting setters write with apply and
 * update the field even if the write throws. Login state comes from the token, its expiry and the
 * stored user JSON. logout clears those keys and issues a new anonymous id. A few flags and
 * counters live only in memory.
 */
package com.daltetec.lib.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.OAuthTokenEntity;
import com.daltetec.lib.mytraffic.entity.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public final class UserSession {

    // the singleton instance
    private static UserSession instance = null;
    
    // the shared preferences
    private SharedPreferences prefs;

    /**
     * Rebuilt by load and set to null by logout; methods that read its user assume it is non-null.
     */
    private OAuthTokenEntity authToken = null;
    
    private Integer totalRoutes = 0;
    private Integer totalAlerts = 0;
    private int gcmAppVersionCode;
    private String gcmRegistrationId = "";
    /**
     * This flag, upgradePrompted and pendingCount are never written to preferences, so they start
     * over with each new instance.
     */
    private boolean shown = false;
    private boolean agreedSafety;
    private boolean upgradePrompted = false;
    private long upgradeDismissedOn = 0;
    private boolean reserved = false;
   
    private int createTripCount;
    private int notificationClickCount;
    private int pendingCount = 0;

    private boolean firstLaunch;
    private boolean gcmEnabled;
    private String hearAboutUs = "";
    /**
     * Filled only by setReportedIncidents; it is separate from the persisted JSON list in
     * reportedIncidentIds.
     */
    private ArrayList<Integer> reportedIncidents;
    /**
     * A JSON array of incident ids such as [12,40], read and rewritten whole by the add and remove
     * methods.
     */
    private String reportedIncidentIds;
    /**
     * Anonymous id used by getBuuid when nobody is logged in.
     */
    private String bttBuuid = null;
    
    private Context context;
    
    /**
     * Return singleton instance
     * 
     * @return singleton instance
     */
    public static UserSession getInstance() {
        if ( instance == null ) {
            instance = new UserSession();
        }
        return instance;
    }
    
    public final void load(final Context context2) {
    	 // Holding the application context rather than the passed one keeps the session from
    	 // retaining a short-lived Activity.
    	 this.context = context2.getApplicationContext();
         
         prefs = context.getSharedPreferences("travelers_user_sp", Context.MODE_PRIVATE);
         
         // Missing keys give an empty token and dates at epoch 0, which isLoggedIn treats as
         // logged out.
         authToken = new OAuthTokenEntity();
         authToken.setToken(prefs.getString("token", ""));
         authToken.setExpirationDate(new Date(prefs.getLong("token_expiration", 0)));
         authToken.setGeneratedDate(new Date(prefs.getLong("token_genrated", 0)));
         
         totalRoutes = prefs.getInt("num_routes", 0);
         totalAlerts = prefs.getInt("num_alerts", 0);
         gcmEnabled = prefs.getBoolean("gcm_enabled", false);
         // Defaults to true and is set false on disk below, so only the first load after install
         // or a data clear sees true.
         firstLaunch = prefs.getBoolean("first_launch", true);
         agreedSafety = prefs.getBoolean("agreed_safety", false);
         hearAboutUs = prefs.getString("hear_aboutus", "");
         upgradeDismissedOn = prefs.getLong("upgrade_dismissed_on", 0);
         gcmRegistrationId = prefs.getString("gcm_registration_id", "");
         gcmAppVersionCode = prefs.getInt("gcm_app_version_code", 0);
         
         createTripCount = prefs.getInt("create_trip_count", 0);
         notificationClickCount = prefs.getInt("notification_click_count", 0);
         reportedIncidentIds = prefs.getString("reported_incident_ids", "[]");
         
         // A random id is generated only when none is stored; writing it back below keeps the same
         // id across launches.
         bttBuuid = prefs.getString("btt_buuid", String.valueOf(UUID.randomUUID()));

         String json = prefs.getString("user", "");
         // A user JSON that fails to parse is only logged, leaving the user null and the session
         // logged out.
         if ( json != "" ) {
             try {
				final ObjectMapper mapper = new ObjectMapper();
				authToken.setUser(mapper.readValue(json, User.class));
             } catch (JsonParseException e) {
				TNLog.info(e.getMessage());
			} catch (JsonMappingException e) {
				TNLog.info(e.getMessage());
			} catch (IOException e) {
				TNLog.info(e.getMessage());
			}
         }
         
         SharedPreferences.Editor ed = prefs.edit();
         ed.putBoolean("first_launch", false);
         ed.putString("btt_buuid", bttBuuid);
         ed.apply();
    }
    
    public static boolean isUninitialized () {
        return ( instance == null );
    }
    
    public static void reset() {
        instance = null;
    }
    
    public final boolean isLoggedIn() {
        // All four checks must pass, including a nonzero expiry and a non-null user. An expiry in
        // the past still counts as logged in, since it is not compared with the clock here.
        return ( authToken != null && authToken.getToken() != "" && authToken.getExpirationDate().getTime() != 0 && authToken.getUser() != null);
    }
    
    public final OAuthTokenEntity getAuthToken() {
        return authToken;
    }
    
    /**
     * Persists the token, expiry and creation time, using now when no creation time is given. If
     * the token has no user, the exception skips apply, so nothing in this batch is stored, yet
     * the in-memory token is still replaced.
     */
    public final void setAuthToken(final OAuthTokenEntity authToken) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("token", authToken.getToken());
            editor.putLong("token_expiration", authToken.getExpirationDate().getTime());
            if ( authToken.getGeneratedDate() != null ) {
                editor.putLong("token_genrated", authToken.getGeneratedDate().getTime());
            } else {
                editor.putLong("token_genrated", new Date().getTime());
            }
            TNLog.info("Setting User In SP::" + authToken.getUser().toString());
            if ( ! authToken.getUser().toString().isEmpty() ) {
            	editor.putString("user", authToken.getUser().toString());
            }
            editor.apply();
        } catch (Exception e) {
            TNLog.info("UserDefaultsHelper.setAuthTokenEntity Unable to update SP");
        }
        this.authToken = authToken;
    }
    
    /**
     * Stores the user as Jackson JSON, the form load reads back. The in-memory step needs an
     * existing token object, so it throws after logout.
     */
    public final void setUser(final User user) {
        try {
            final SharedPreferences.Editor editor = prefs.edit();
            final ObjectMapper mapper = new ObjectMapper();
			editor.putString("user", mapper.writeValueAsString(user));
            editor.apply();
        } catch (Exception e) {
            TNLog.info("UserDefaultsHelper.setUser Unable to update SP");
        }
        this.authToken.setUser(user);
    }

    public final User getUser() {
        return authToken.getUser();
    }
    
    public final boolean isTokenFresh() {
        if ( ! isLoggedIn() ) {
            return false;
        }
        long now = new Date().getTime();
        // Fresh means more than six hours (21,600,000 ms) remain before expiry. A token expiring
        // in five hours (18,000,000 ms) is logged in but not fresh.
        if ( ( ( authToken.getExpirationDate().getTime() - now ) > 1000 * 60 * 60 * 6  ) ) {
            return true;
        }
        return false;
    }
    
	public final Integer getTotalRoutes() {
		return totalRoutes;
	}

	public final void setTotalRoutes(final Integer totalRoutes) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("num_routes", totalRoutes);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setTotalRoutes Unable to update SP");
		}
		this.totalRoutes = totalRoutes;
	}

	public final Integer getTotalAlerts() {
		return totalAlerts;
	}

	public final void setTotalAlerts(Integer totalAlerts) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("num_alerts", totalAlerts);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setTotalAlerts Unable to update SP");
		}
		this.totalAlerts = totalAlerts;
	}
	
	public final boolean isFirstLaunch() {
		return firstLaunch;
	}

	/**
	 * Logged-in users are identified by their account's id, and others by the stored random id.
	 */
	public final String getBuuid() {
	    String buuid = this.bttBuuid;
	    if ( isLoggedIn() ) {
	        buuid = this.authToken.getUser().getBuuId();
	    } 
		return buuid;
	}
	
	public final ArrayList<Integer> getReportedIncidentList() {
		return reportedIncidents;
	}
	
	/**
	 * Parses the stored JSON on each call. If the string does not parse, the error is printed and
	 * an empty list is returned.
	 */
	public final ArrayList<Integer> getReportedIncidents() {
	    ArrayList<Integer> incidents = new ArrayList<Integer>();
	    try {
			JSONArray array = new JSONArray(reportedIncidentIds);
			
			for (int i = 0; i < array.length(); i++) {
				incidents.add(array.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return incidents;
	}
	
	/**
	 * Appends without checking for duplicates, so [3] plus 3 becomes [3,3].
	 */
	public final void addReportedIncident(final int incidentId){
	    try {
			JSONArray array = new JSONArray(reportedIncidentIds);
			array.put(incidentId);
			setReportedIncidentIds(array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops every matching entry, so removing 3 from [3,5,3] leaves [5].
	 */
	public final void removeReportedIncident(final int incidentId) {
	    try {
			final JSONArray newArray = new JSONArray();
			final JSONArray array = new JSONArray(reportedIncidentIds);
			for (int i = 0; i < array.length(); i++) {
				if ( array.getInt(i) != incidentId ) {
					newArray.put(array.getInt(i));
				}
			}
			setReportedIncidentIds(newArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Memory only; nothing here updates the persisted id list.
	 */
	public final void setReportedIncidents(final ArrayList<Integer> reportedIncidents) {
		 this.reportedIncidents = reportedIncidents;
	}

	public final void setGcmEnabled(boolean gcmEnabled) {
		try {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("gcm_enabled", gcmEnabled);
			ed.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setGCMEnabled Unable to update SP");
		}
		this.gcmEnabled = gcmEnabled;
	}
	
	public final boolean isShown() {
		return shown;
	}

	public final void markShown() {
		shown = true;
	}
	
	public final boolean isAgreedSafety() {
		return agreedSafety;
	}
	
	/**
	 * One-way: no method sets the agreement back to false.
	 */
	public final void agreeSafety() {
		try {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("agreed_safety", true);
			ed.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setAgreedSafety Unable to update SP");
		}
		this.agreedSafety = true;
	}
	
	public final void markUpgradePrompted() {
		this.upgradePrompted = true;
	}

	public final String getHearAboutUs() {
		return hearAboutUs;
	}

	public final void setHearAboutUs(final String hearAboutUs) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("hear_aboutus", hearAboutUs);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setHearAboutUs Unable to update SP");
		}
		this.hearAboutUs = hearAboutUs;
	}
	
	public final long getUpgradeDismissedOn() {
		return upgradeDismissedOn;
	}

	/**
	 * Stores the dismissal moment in epoch milliseconds both on disk and in memory.
	 */
	public final void dismissUpgrade() {
		long now = new Date().getTime();
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("upgrade_dismissed_on", now);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setUpgradeDismissed Unable to update SP");
		}
		this.upgradeDismissedOn = now;
	}

	/**
	 * Used by add and remove to keep the preference and the field in step.
	 */
	private void setReportedIncidentIds(final String reportedIncidentIds) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("reported_incident_ids", reportedIncidentIds);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setReportedIncidentsId Unable to update SP");
		}
		this.reportedIncidentIds = reportedIncidentIds;
	}

	public final int getGcmAppVersionCode() {
		return gcmAppVersionCode;
	}
	
	public final String getGcmRegistrationId() {
		return gcmRegistrationId;
	}

	public final boolean isGcmEnabledFlag() {
		return gcmEnabled;
	}

	public final void setGcmAppVersionCode(int gcmAppVersionCode) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("gcm_app_version_code", gcmAppVersionCode);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setGCMAppVersionCode Unable to update SP");
		}
		this.gcmAppVersionCode = gcmAppVersionCode;
	}
	
	public final void setGcmRegistrationId(String gcmRegistrationId) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("gcm_registration_id", gcmRegistrationId);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setGCMRegistrationID Unable to update SP");
		}
		this.gcmRegistrationId = gcmRegistrationId;
	}
	
	public final int getCreateTripCount() {
		return createTripCount;
	}

	public final void setCreateTripCount(int createTripCount) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("create_trip_count", createTripCount);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setTripsCreated Unable to update SP");
		}
		this.createTripCount = createTripCount;
	}

	public final int getNotificationClickCount() {
		return notificationClickCount;
	}

	public final void setNotificationClickCount(int notificationClickCount) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("notification_click_count", notificationClickCount);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.setNotificationsClicked Unable to update SP");
		}
		this.notificationClickCount = notificationClickCount;
	}
	
	/**
	 * Clears the token and user keys and swaps in a new anonymous id, so getBuuid changes after
	 * sign-out. Other settings, such as counters and the safety agreement, stay. With the token
	 * set to null, getUser and setUser throw until setAuthToken or load supplies a new one.
	 */
	public final void logout() {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("token", "");
			editor.putLong("token_expiration", 0);
			editor.putLong("token_genrated", 0);
			editor.putString("user", "");
			bttBuuid = UUID.randomUUID().toString();
			editor.putString("btt_buuid", bttBuuid);
			editor.apply();
		} catch (Exception e) {
			TNLog.info("UserDefaultsHelper.logout Unable to update SP");
		}
		this.authToken = null;
	}
	
	public final int getPendingCount() {
		return pendingCount;
	}

	/**
	 * Memory only, like shown; it resets with the instance.
	 */
	public final void setPendingCount(final int pendingCount) {
		this.pendingCount = pendingCount;
	}
}
