package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.User;

/**
 * Stores the signed-in user's data refreshed during startup. A failure keeps the stored user.
 */
final class UserDataListener implements RequestListener {

	final SplashScreenActivity	activity;

	UserDataListener(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onRequestFailure(SpiceException spiceException) {
		TNLog.info("UserDataListener.onRequestFailure");
	}

	@Override
	public final void onRequestSuccess(Object result) {
		// An empty answer keeps the stored user, which would otherwise be cleared.
		if (result != null) {
			UserSession.getInstance().setUser((User) result);
		}
	}
}
