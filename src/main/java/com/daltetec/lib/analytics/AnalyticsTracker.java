/*
 * Wraps the Adobe ADMS_Measurement shared instance in static helpers that send page views, events
 * and variable hits. configureTracker picks the report suite from the production and partner
 * flags. It also sets session-wide eVars for language, app and OS version, day, hour, region,
 * country and device. initTracker marks the tracker online and calls startActivity, and
 * resetTracking clears the variables and stops the activity. Every tracking helper first calls
 * setUserVariables, which rewrites the user eVars from UserSession so each hit reflects the
 * current login.
 */
package com.daltetec.lib.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AnalyticsTracker {

    public static void resetTracking() {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance();
        instance.clearVars();
        instance.stopActivity();
    }

    /**
     * One value fills both the prop and the eVar. Both are cleared after the hit so they don't
     * ride along on later hits from the shared instance.
     */
    public static void trackTwoVariables(final int firstIndex, final int secondIndex,
            final String value) {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance();
        AnalyticsTracker.setUserVariables();
        instance.setProp(firstIndex, value);
        instance.setEvar(secondIndex, value);
        instance.track();
        instance.setProp(firstIndex, null);
        instance.setEvar(secondIndex, null);
    }

    public static void trackVariable(final int index, final String value) {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance();
        AnalyticsTracker.setUserVariables();
        instance.setProp(index, value);
        instance.track();
        // After the hit, the prop is reset to an empty string so its value is not sent with later
        // hits.
        instance.setProp(index, "");
    }

    public static void initTracker(final Context ctx) {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance(ctx);
        instance.setOnline();
        instance.startActivity(ctx);
    }

    /**
     * Sends a page view that carries the user variables plus whatever values are still set on the
     * shared instance.
     */
    public static void trackPage(final String pagename) {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance();

        AnalyticsTracker.setUserVariables();

        instance.trackAppState(pagename);
    }

    /**
     * The extra prop is set only for this page view and cleared right after it.
     */
    public static void trackPageWithVariable(final String pagename, final int variableLocation,
            final String val) {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance();

        AnalyticsTracker.setUserVariables();

        instance.setProp(variableLocation, val);
        instance.trackAppState(pagename);
        instance.setProp(variableLocation, null);

    }

    /**
     * eVar 5 is cleared so a second slot left by trackEventWithSlots is not sent with this event.
     * The channel and eVar 4 stay set after the hit.
     */
    public static void trackEventWithVariables(final String eventName, final String firstSlot,
            final String detail) {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance();
        AnalyticsTracker.setUserVariables();
        instance.setChannel(detail);
        instance.setEvar(4, firstSlot);
        instance.setEvar(5, null);
        instance.setEvents(eventName);
        instance.trackEvents(eventName);
    }

    /**
     * Unlike the single-slot variant, this one leaves the channel and eVars 4 and 5 set after the
     * call.
     */
    public static void trackEventWithSlots(final String eventName, final String firstSlot,
            final String secondSlot, final String detail) {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance();
        AnalyticsTracker.setUserVariables();
        instance.setChannel(detail);
        instance.setEvar(4, firstSlot);
        instance.setEvar(5, secondSlot);
        instance.setEvents(eventName);
        instance.trackEvents(eventName);
    }

    /**
     * An event with only a first slot; the detail is left empty.
     */
    public static void trackEvent(final String eventName, final String firstSlot) {
        trackEventWithVariables(eventName, firstSlot, null);
    }

    /**
     * Resets eVars 2, 3 and 23 to "n/a" before each hit, so an earlier user's values don't linger
     * in them. Gender and birth year are filled only for a logged-in user with a positive Facebook
     * ID. Route and alert totals and the GCM prop are set for any logged-in user, and this method
     * never resets them.
     */
    public static void setUserVariables() {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance();
        instance.setEvar(2, "n/a");
        instance.setEvar(3, "n/a");
        instance.setEvar(23, "n/a");
        if (UserSession.getInstance() != null) {
            if (UserSession.getInstance().isLoggedIn()
                    && UserSession.getInstance().getUser() != null) {
                TNLog.info("User::" + UserSession.getInstance().getUser().toString());
                // A null or non-positive Facebook ID leaves gender and birth year at "n/a".
                if (UserSession.getInstance().getUser().getFacebookId() != null
                        && UserSession.getInstance().getUser().getFacebookId() > 0) {
                    if (UserSession.getInstance().getUser().getGender() != null
                            && !UserSession.getInstance().getUser().getGender().isEmpty()) {
                        TNLog.info("User Gender:" + UserSession.getInstance().getUser().getGender());
                        instance.setEvar(2, UserSession.getInstance().getUser().getGender());
                    }
                    if (UserSession.getInstance().getUser().getBirthday() != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(UserSession.getInstance().getUser().getBirthday());
                        // Only the year of the birthday is sent, as a decimal string.
                        instance.setEvar(3, cal.get(Calendar.YEAR) + "");
                    }
                }
                instance.setEvar(6, "" + UserSession.getInstance().getTotalRoutes());
                instance.setEvar(7, "" + UserSession.getInstance().getTotalAlerts());
                if (UserSession.getInstance().isGcmEnabledFlag()) {
                    instance.setProp(AnalyticsEvents.gcmStatus, AnalyticsEvents.gcmEnabled);
                } else {
                    instance.setProp(AnalyticsEvents.gcmStatus, AnalyticsEvents.gcmDisabled);
                }
            }
            // This check runs whether or not the user is logged in; an empty answer keeps "n/a".
            if (!UserSession.getInstance().getHearAboutUs().isEmpty()) {
                instance.setEvar(23, UserSession.getInstance().getHearAboutUs());
            }
        }
    }

    public static void configureTracker(final Context ctx) {

        ADMS_Measurement instance = ADMS_Measurement.sharedInstance(ctx);
        // Live and dev each have a separate partner suite; all four suites use the same collection
        // server.
        if (AppConfig.isProduction) {
            if (Environment.getInstance().isPartnerFlag()) {
                instance.configureMeasurement("REPORT_SUITE_WL_LIVE", "metrics.example");
            } else {
                instance.configureMeasurement("REPORT_SUITE_LIVE", "metrics.example");
            }
        } else {
            if (Environment.getInstance().isPartnerFlag()) {
                instance.configureMeasurement("REPORT_SUITE_WL_DEV", "metrics.example");
            } else {
                instance.configureMeasurement("REPORT_SUITE_DEV", "metrics.example");
            }
        }

        // Hits go over SSL, and offline tracking is on with a limit of 1000 stored hits.
        instance.setSSL(true);
        instance.setDebugLogging(false);
        instance.setOfflineTrackingEnabled(true);
        instance.setOfflineHitLimit(1000);

        // This is the same shared instance fetched again, so these eVars sit on the object every
        // tracking helper uses.
        ADMS_Measurement pageNameInstance = ADMS_Measurement.sharedInstance(ctx);

        pageNameInstance.setCharSet("UTF-8");
        pageNameInstance.setEvar(1, Locale.getDefault().getLanguage());

        AnalyticsTracker.setUserVariables();

        PackageManager pm = ctx.getPackageManager();
        PackageInfo pInfo;
        try {
            pInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            String version = pInfo.versionName;
            pageNameInstance.setEvar(9, version);

        } catch (PackageManager.NameNotFoundException e) {
        	TNLog.info(e.getMessage());
        }
        pageNameInstance.setEvar(10, Build.VERSION.RELEASE);

        // The Canadian locale gives English day names, so the Saturday and Sunday test works
        // whatever the device language is. The time uses the device's default time zone.
        final SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.CANADA);
        final Date time = new Date();
        final String dayOfWeek = dayOfWeekFormat.format(time);

        if (dayOfWeek.equals("Saturday") || dayOfWeek.equals("Sunday")) {
            pageNameInstance.setEvar(11, "weekend");
        } else {
            pageNameInstance.setEvar(11, "weekday");
        }
        pageNameInstance.setEvar(12, dayOfWeek);

        // Only the hour is kept: 14:37 gives "14:00".
        final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:00", Locale.CANADA);
        final String hour = hourFormat.format(time);

        pageNameInstance.setEvar(13, hour);

        String stateCode = "";

        try {
            if (!LocationHelper.isInstanceNull()
                    && LocationHelper.getInstance().getCurrentAddress() != null) {
                if (LocationHelper.getInstance().getCurrentAddress().getAddressLine(1) != null) {
                    TNLog.info("ADDRESS LINE 1::"
                                    + LocationHelper.getInstance().getCurrentAddress()
                                            .getAddressLine(1));
                    if (LocationHelper.getInstance().getCurrentAddress().getPostalCode() != null) {
                        stateCode = LocationHelper.getInstance().getCurrentAddress()
                                .getAddressLine(1)
                                .replace(LocationHelper.getInstance().getCurrentAddress()
                                        .getPostalCode(), "");

                    }
                    if (LocationHelper.getInstance().getCurrentAddress().getLocality() != null) {
                        stateCode = stateCode.replace(LocationHelper.getInstance()
                                .getCurrentAddress().getLocality(), "");
                    }
                    stateCode = stateCode.replace(",", "").trim();
                    // When the removals leave nothing, the code tries the first word after the
                    // first comma. Any failure here, such as a line with no comma, keeps the code
                    // empty.
                    if (stateCode.isEmpty()) {
                        try {
                            stateCode = LocationHelper.getInstance().getCurrentAddress()
                                    .getAddressLine(1).split(",")[1];
                            stateCode = stateCode.trim().split(" ")[0];

                        } catch (Exception ex1) {
                            TNLog.info("Address is not good - Unable to get state code");
                        }
                    }

                }
                if (stateCode.isEmpty()
                        && LocationHelper.getInstance().getCurrentAddress().getAdminArea() != null) {
                    stateCode = LocationHelper.getInstance().getCurrentAddress().getAdminArea();
                }
                // eVar 14 is set even when every fallback fails, in which case it holds an empty
                // string.
                pageNameInstance.setEvar(14, stateCode);

                if (LocationHelper.getInstance().getCurrentAddress().getCountryCode() != null) {
                    pageNameInstance.setEvar(15, LocationHelper.getInstance().getCurrentAddress()
                            .getCountryCode());
                }
            } else {
            	TNLog.info("Last good known location is null");
            }
        } catch (Exception ex) {
        	TNLog.info("Issue with setting country code & state code");
        }

        pageNameInstance.setEvar(17, Build.MODEL);
        pageNameInstance.setEvar(18, "Android");
        pageNameInstance.setEvar(24, Environment.getInstance().getAwsPath());

    }

    /**
     * Sends a custom link hit of type "o" named by eventname, with link variables and link events
     * both set to "None".
     */
    public static void trackAnonymousEvent(String eventname) {
        ADMS_Measurement instance = ADMS_Measurement.sharedInstance();
        AnalyticsTracker.setUserVariables();
        instance.setLinkTrackVars("None");
        instance.setLinkTrackEvents("None");
        instance.trackLink("", "o", eventname, null, null);
    }
}
