// Stand-in for Adobe (Omniture) AppMeasurement 3.x ADMS_Measurement: accepts the configuration,
// variables and tracking calls, and records and sends nothing.
package com.adobe.adms.measurement;

import android.content.Context;

import java.util.Hashtable;

/**
 * Every method but sharedInstance is empty, so nothing is configured, stored or sent, unlike
 * AppMeasurement, whose track calls send hits to the tracking server; the Context overload ignores
 * its context.
 */
public final class ADMS_Measurement {

    private static ADMS_Measurement instance;

    private ADMS_Measurement() {
    }

    public static synchronized ADMS_Measurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public static ADMS_Measurement sharedInstance(Context context) {
        return sharedInstance();
    }

    public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
    }

    public void setSSL(boolean ssl) {
    }

    public void setDebugLogging(boolean debugLogging) {
    }

    public void setOfflineTrackingEnabled(boolean enabled) {
    }

    public void setOfflineHitLimit(int limit) {
    }

    public void setCharSet(String charSet) {
    }

    public void setOnline() {
    }

    public void startActivity(Context context) {
    }

    public void stopActivity() {
    }

    public void clearVars() {
    }

    public void setProp(int propNum, String value) {
    }

    public void setEvar(int evarNum, String value) {
    }

    public void setChannel(String channel) {
    }

    public void setEvents(String events) {
    }

    public void setLinkTrackVars(String linkTrackVars) {
    }

    public void setLinkTrackEvents(String linkTrackEvents) {
    }

    public void track() {
    }

    public void trackAppState(String appState) {
    }

    public void trackEvents(String eventNames) {
    }

    public void trackLink(String linkURL, String linkType, String linkName,
            Hashtable<String, Object> contextData, Hashtable<String, Object> variables) {
    }
}
