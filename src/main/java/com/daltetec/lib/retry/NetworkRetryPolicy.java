/*
 * Same three-retry, 2500 ms policy as ExceptionRetryPolicy, except that a failure caused by
 * NetworkException ends retrying at once.
 */
package com.daltetec.lib.retry;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;

public final class NetworkRetryPolicy implements com.octo.android.robospice.retry.RetryPolicy {

	public NetworkRetryPolicy() {
		remaining = 3;
		delayMillis = 2500;
		backoffFactor = 1;
	}

	/**
	 * The byte argument is ignored; the defaults are the same as the no-argument constructor.
	 */
	public NetworkRetryPolicy(byte b) {
		this();
	}

	private int remaining;
	private long delayMillis;
	private float backoffFactor;

	@Override
	public int getRetryCount() {
		return remaining;
	}

	@Override
	public void retry(SpiceException exception) {
		if (exception.getCause() != null
				&& exception.getCause() instanceof NetworkException) {
			TNLog.info("Retry::" + exception.getCause().getMessage());
			remaining = 0;
		} else {
			// Any other failure uses up one retry; after three such failures remaining is 0 and
			// RoboSpice gives up.
			remaining--;
			delayMillis *= backoffFactor;
		}
	}

	@Override
	public long getDelayBeforeRetry() {
		return delayMillis;
	}
}
