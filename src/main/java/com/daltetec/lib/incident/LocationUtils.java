package com.daltetec.lib.incident;

import android.location.Location;

/**
 * Decides whether a new location fix should replace the one held so far.
 */
public final class LocationUtils {

	/** A fix this much newer or older than the held one wins or loses on age alone. */
	private static final long SIGNIFICANT_AGE_MILLIS = 2 * 60 * 1000;

	/** An accuracy this many metres worse than the held one is called significantly less accurate. */
	private static final float SIGNIFICANT_ACCURACY_LOSS_METERS = 200f;

	/**
	 * True when location should replace currentBest. Any fix beats none. A fix more than two minutes
	 * newer wins and one more than two minutes older loses. Otherwise a more accurate fix wins, a
	 * newer fix wins unless it is less accurate, and a newer fix from the same provider wins unless
	 * it is less accurate by more than 200 m.
	 */
	public static boolean isBetterLocation(final Location location, final Location currentBest) {
		if (currentBest == null) {
			return true;
		}

		final long timeDelta = location.getTime() - currentBest.getTime();
		if (timeDelta > SIGNIFICANT_AGE_MILLIS) {
			return true;
		} else if (timeDelta < -SIGNIFICANT_AGE_MILLIS) {
			return false;
		}
		final boolean isNewer = timeDelta > 0;

		final float accuracyDelta = location.getAccuracy() - currentBest.getAccuracy();
		final boolean isLessAccurate = accuracyDelta > 0;
		final boolean isMoreAccurate = accuracyDelta < 0;
		final boolean isSignificantlyLessAccurate = accuracyDelta > SIGNIFICANT_ACCURACY_LOSS_METERS;

		final boolean isFromSameProvider = location.getProvider() == null
				? currentBest.getProvider() == null
				: location.getProvider().equals(currentBest.getProvider());

		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}
}
