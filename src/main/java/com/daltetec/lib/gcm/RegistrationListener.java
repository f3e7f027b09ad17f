/*
 * Receives the outcome of the registration request started by TNGCMRegistrationService. It logs
 * either the failure cause or the returned registration ID, and in both cases stops that service,
 * so the service lives only as long as one request.
 */
package com.daltetec.lib.gcm;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.incident.TNLog;

final class RegistrationListener implements RequestListener {

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		// The exception's cause may be null, so a failure here falls back to the exception's own
		// message.
		try {
			TNLog.info("Issue with get videos request::"
					+ spiceException.getCause().getMessage());
		} catch (Exception e) {
			TNLog.info("Issue with get videos request::"
					+ spiceException.getMessage());
		}
		service.stopSelf();
	}

	@Override
	public void onRequestSuccess(Object result) {
		TNLog.info("GCM_REGISTRATION_ID::" + ((String) result));
		service.stopSelf();
	}

	private RegistrationListener(TNGCMRegistrationService service) {
		this.service = service;
	}

	RegistrationListener(TNGCMRegistrationService service, byte b) {
		this(service);
	}

	private final TNGCMRegistrationService service;
}
