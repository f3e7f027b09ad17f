/*
 * RoboSpice retry policy allowing three retries spaced 2500 ms apart; a failure caused by
 * RetryException ends retrying at once.
 */
package com.daltetec.lib.retry;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.retry.exception.RetryException;

public final class ExceptionRetryPolicy implements com.octo.android.robospice.retry.RetryPolicy {

	public ExceptionRetryPolicy() {
		remaining = 3;
		delayMillis = 2500;
		backoffFactor = 1;
	}

	public ExceptionRetryPolicy(byte b) {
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
				&& exception.getCause() instanceof RetryException) {
			TNLog.info("Retry::" + exception.getCause().getMessage());
			// Zero remaining tells RoboSpice to stop retrying.
			remaining = 0;
		} else {
			remaining--;
			// With backoffFactor 1 the delay stays the same on every retry: 2500 * 1 = 2500 ms.
			delayMillis *= backoffFactor;
		}
	}

	@Override
	public long getDelayBeforeRetry() {
		return delayMillis;
	}
}
