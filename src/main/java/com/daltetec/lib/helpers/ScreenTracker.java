package com.daltetec.lib.helpers;

import android.app.Activity;

import com.daltetec.lib.analytics.AnalyticsTracker;

/**
 * Records that a screen was shown, named by a string resource (its title).
 */
public final class ScreenTracker {

	/**
	 * Tracks a page view named by the text of stringResId in the activity's language.
	 */
	public static void trackScreen(final Activity activity, final int stringResId) {
		AnalyticsTracker.trackPage(activity.getString(stringResId));
	}
}
