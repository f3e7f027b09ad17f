package com.daltetec.lib.incident;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version code from its package info.
 */
public final class AppVersion {

	/**
	 * Returns the versionCode of the running package, or 0 if the package manager does not know it.
	 */
	public static int getVersionCode(final Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			TNLog.info("Unable to read the version code: " + e.getMessage());
			return 0;
		}
	}
}
