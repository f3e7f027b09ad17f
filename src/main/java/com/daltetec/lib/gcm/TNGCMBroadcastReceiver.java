package com.daltetec.lib.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM push messages and hands them to TNGCMIntentService, holding a wake lock until
 * the service calls completeWakefulIntent.
 */
public class TNGCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName component = new ComponentName(context, TNGCMIntentService.class);
		startWakefulService(context, intent.setComponent(component));
		setResultCode(android.app.Activity.RESULT_OK);
	}
}
