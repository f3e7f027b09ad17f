package com.daltetec.lib.settings;

/**
 * Switches for debugging; all off in a normal build.
 */
public final class DebugSettings {

	/**
	 * When true, the map home screen does not draw the look-ahead outline ahead of a moving user.
	 */
	public static boolean suppressRoute = false;
}
