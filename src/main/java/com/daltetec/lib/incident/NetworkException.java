package com.daltetec.lib.incident;

/**
 * A call to the traffic server failed or the server refused it. The message is the server's, so it
 * can be shown to the user as is.
 */
public final class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException(final String message) {
		super(message);
	}

	public NetworkException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
