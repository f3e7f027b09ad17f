/*
 * Logs at info or debug level under one tag; when LibConfig.loggingEnabled is false, nothing is
 * written and 0 is returned.
 */
package com.daltetec.lib.incident;

import android.util.Log;

import com.daltetec.lib.config.LibConfig;

/**
 * Logging helper for the Lib
 * 
 */
public final class TNLog {

	private static final String TAG = "DalteTecLib";

	static public final int info(final String msg) {
		return (LibConfig.loggingEnabled) ? Log.i(TAG, msg) : 0;
	}

	static public final int debug(final String msg) {
		return (LibConfig.loggingEnabled) ? Log.d(TAG, msg) : 0;
	}
}
