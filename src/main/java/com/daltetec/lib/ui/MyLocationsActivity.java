package com.daltetec.lib.ui;

import android.os.Bundle;

import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.ui.flyout.HeaderActivity;

/**
 * Main container activity for the Edit Saved-Locations screen
 */
public class MyLocationsActivity extends HeaderActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartupManager.getInstance().initialize(this, true);
        
        // Runs only on a fresh start; when restored from saved state the fragment is not added
        // again.
        if (savedInstanceState == null) {
            // Create and add new Edit Locations fragment
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyLocationsFragment()).commit();
        }
    }
}
