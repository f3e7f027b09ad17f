/*
 * Sends a FlagRequest through Robospice from a wakeful intent service and leaves the local logout
 * to LogoutRequestListener. onCreate starts the manager before doWakefulWork submits, and the
 * listener stops it afterwards.
 */
package com.daltetec.lib.services;

import android.content.Intent;

import com.daltetec.lib.requests.FlagRequest;

public class LogoutWakefulIntentService extends com.commonsware.cwac.wakeful.WakefulIntentService {
	
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	boolean loggingOut = false;
	
	public LogoutWakefulIntentService() {
		super("LogoutWakefulIntentService");
	}

	@Override
	protected final void doWakefulWork(Intent intent) {
		FlagRequest flagRequest = new FlagRequest();
		// execute returns without waiting for the response, so the logout and the manager shutdown
		// happen in the listener.
		spiceManager.execute(flagRequest, new LogoutRequestListener(this, (byte) 0));
	}

	@Override
	public void onCreate() {
		super.onCreate();

		spiceManager.start(this);
	}
}
