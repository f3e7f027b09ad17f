package com.daltetec.lib.services;

import com.daltetec.lib.requests.FlagRequest;

public class LogoutWakefulIntentService extends com.commonsware.cwac.a.a_2 {
	
	protected com.c.a.a.b_2 spiceManager = new com.c.a.a.b_2(TNSpiceService.class);
	boolean loggingOut = false;
	
	public LogoutWakefulIntentService() {
		super("LogoutWakefulIntentService");
	}

	/**
	 * Each work item sends one FlagRequest; its listener logs the session out on either outcome.
	 */
	@Override
	protected final void a() {
		FlagRequest flagRequest = new FlagRequest();
		spiceManager.a(flagRequest, new LogoutRequestListener(this, (byte) 0));
	}

	@Override
	public void onCreate() {
		super.onCreate();

		spiceManager.a(this);
	}
}
