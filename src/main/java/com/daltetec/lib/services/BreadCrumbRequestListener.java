/*
 * Reports the outcome of a breadcrumb upload to the log only; nothing is retried or changed on
 * failure.
 */
package com.daltetec.lib.services;

import com.daltetec.lib.incident.TNLog;

final class BreadCrumbRequestListener
implements com.octo.android.robospice.request.listener.RequestListener {
	final BreadCrumbService service;
	@Override
	public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
		try {
			// getCause() can be null, in which case the NullPointerException is caught and the
			// outer exception's own message is logged instead.
			TNLog.info("Issue with breadCrumb Request::" + spiceException.getCause().getMessage());
		} catch (Exception ex) {
			TNLog.info("Issue with breadCrumb Request::" + spiceException.getMessage());
		}
	}

	@Override
	public final void onRequestSuccess(Object result) {
		TNLog.info("BreadCrumb Result:" + (String) result);
	}
	private BreadCrumbRequestListener(BreadCrumbService service) {
		this.service = service;
	}

	/**
	 * Package-visible entry used by BreadCrumbService; the byte is ignored and only selects this
	 * constructor over the private one.
	 */
	BreadCrumbRequestListener(BreadCrumbService service, byte b) {
		this(service);
	}
}
