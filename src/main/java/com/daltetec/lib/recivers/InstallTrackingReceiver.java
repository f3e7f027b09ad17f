/*
 * Logs each broadcast it receives, then hands the same context and intent, unchanged, to a new
 * Google Analytics CampaignTrackingReceiver, which does the campaign tracking work.
 */
package com.daltetec.lib.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.incident.TNLog;

public class InstallTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TNLog.info("InstallTrackingReceiver.onReceive");

        com.google.android.gms.analytics.CampaignTrackingReceiver gac = new com.google.android.gms.analytics.CampaignTrackingReceiver();
        gac.onReceive(context, intent); 
    }
    
}
