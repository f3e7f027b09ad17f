package com.daltetec.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.TNLog;

/**
 * Opens the configured fallback ad link with ACTION_VIEW. Any failure, such as no app to handle it
 * or an unusable link, is logged and the tap is dropped.
 */
final class TripDirectionsMapActivity$9 implements View.OnClickListener {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$9(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent defaultBrowserIntent = new Intent();
            defaultBrowserIntent.setAction(Intent.ACTION_VIEW);
            defaultBrowserIntent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrl)));
            activity.startActivity(defaultBrowserIntent);

        } catch (Exception e) {
            TNLog.info("Unable to handle click through for failback ad");
        }
    }
}
