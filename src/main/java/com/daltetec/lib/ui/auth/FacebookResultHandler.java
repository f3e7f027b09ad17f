package com.daltetec.lib.ui.auth;

import android.content.Intent;

/**
 * Fragment that is passed the Facebook login result its host activity receives.
 */
public interface FacebookResultHandler {
    public void handleFacebookResult(int requestCode, int resultCode, Intent data);
}
