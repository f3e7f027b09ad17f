/*
 * Finishes a logout once the server request completes. Success and failure both clear the local
 * UserSession and then stop the owning service's Robospice manager, so the local logout never
 * depends on the server's answer.
 */
package com.daltetec.lib.services;

import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;

final class LogoutRequestListener
implements com.octo.android.robospice.request.listener.RequestListener {
	final LogoutWakefulIntentService service;
	@Override
	public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
		TNLog.info("LogoutRequestListener.onRequestFailure");
		
		UserSession.getInstance().logout();
			
		if (service.spiceManager.isStarted()) 
		{
			service.spiceManager.shouldStop();
		}
	}

	@Override
	public final void onRequestSuccess(Object result) {
		TNLog.info("LogoutRequestListener.onRequestSuccess");
		
		UserSession.getInstance().logout();
			
		// shouldStop() is called only while isStarted() returns true.
		if (service.spiceManager.isStarted()) 
		{
			service.spiceManager.shouldStop();
		}
	}
	private LogoutRequestListener(LogoutWakefulIntentService service) {
		this.service = service;
	}

	/**
	 * Package-visible constructor used by LogoutWakefulIntentService; the byte only selects this
	 * overload.
	 */
	LogoutRequestListener(LogoutWakefulIntentService service, byte b) {
		this(service);
	}
}
