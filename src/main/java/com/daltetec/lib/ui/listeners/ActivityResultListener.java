package com.daltetec.lib.ui.listeners;

import android.content.Intent;

/**
 * A fragment of MainActivity that is handed the activity's results.
 */
public interface ActivityResultListener {
    public void handleActivityResult(int requestCode, int resultCode, Intent data);
}
