package com.daltetec.lib.config;

/**
 * Build switches of the Lib.
 */
public final class LibConfig {

	/**
	 * When false, TNLog writes nothing.
	 */
	public static boolean loggingEnabled = true;
}
