package com.daltetec.lib.retry;

import com.c.a.a.d.a.e;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;

/**
 * A NetworkException cause ends retrying at once. Any other failure spends one of three attempts,
 * each 2500 ms apart.
 */
public final class NetworkRetryPolicy implements com.c.a.a.g.b_2 {

	private NetworkRetryPolicy() {
		remaining = 3;
		delayMillis = 2500;
		backoffFactor = 1;
	}

	public NetworkRetryPolicy(byte b) {
		this();
	}

	private int remaining;
	private long delayMillis;
	private float backoffFactor;

	@Override
	public int a() {
		return remaining;
	}

	@Override
	public void a(e exception) {
		if (exception.getCause() != null
				&& exception.getCause() instanceof NetworkException) {
			TNLog.info("Retry::" + exception.getCause().getMessage());
			remaining = 0;
		} else {
			remaining--;
			// With a factor of 1 the delay stays at 2500 ms on every attempt.
			delayMillis *= backoffFactor;
		}
	}

	@Override
	public long b() {
		return delayMillis;
	}
}
