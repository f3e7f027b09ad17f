package com.daltetec.lib.services;

import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;

/**
 * Failure and success are handled alike: the local session is logged out whatever the server
 * replies.
 */
final class LogoutRequestListener
implements com.c.a.a.f.a.c_2 {
	final LogoutWakefulIntentService service;
	@Override
	public final void a(com.c.a.a.d.a.e spiceException) {
		TNLog.info("LogoutRequestListener.onRequestFailure");
		
		// Logout happens locally even when the request fails.
		UserSession.getInstance().logout();
			
		if (service.spiceManager.a()) 
		{
			service.spiceManager.b();
		}
	}

	@Override
	public final void a(Object result) {
		TNLog.info("LogoutRequestListener.onRequestSuccess");
		
		UserSession.getInstance().logout();
			
		// b() is called only while a() returns true.
		if (service.spiceManager.a()) 
		{
			service.spiceManager.b();
		}
	}
	private LogoutRequestListener(LogoutWakefulIntentService service) {
		this.service = service;
	}

	LogoutRequestListener(LogoutWakefulIntentService service, byte b) {
		this(service);
	}
}
