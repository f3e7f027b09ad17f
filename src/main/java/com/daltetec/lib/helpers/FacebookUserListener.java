package com.daltetec.lib.helpers;

import com.facebook.model.GraphUser;

/**
 * Receives the Facebook profile of the user who signed in through FacebookSessionManager.
 */
public interface FacebookUserListener {

	void onFacebookUser(GraphUser user);
}
