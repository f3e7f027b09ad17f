package com.daltetec.lib.incident;

import android.util.Patterns;

/**
 * Checks the form of an e-mail address before it is sent to the server.
 */
public final class EmailValidator {

	/**
	 * True for a non-null address that matches the platform's e-mail pattern as a whole.
	 */
	public static boolean isValidEmail(final String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
