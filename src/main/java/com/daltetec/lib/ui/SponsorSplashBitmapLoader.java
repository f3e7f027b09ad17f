/*
 * Loads the splash image for SponsorSplashActivity on AsyncTask's background thread, from the same
 * Environment splash URL as SplashBitmapLoader. It stores the result in sponsorBitmap and then
 * calls displayPartnerImage(false).
 */
package com.daltetec.lib.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.incident.BitmapLoader;

final class SponsorSplashBitmapLoader extends AsyncTask {
    private Bitmap loadBitmap()
    {
        Bitmap bitmap = null;
        // A failed load is printed and yields null, which onPostExecute still receives.
        try {
        	bitmap = BitmapLoader.load(activity, Environment.getInstance().getSplashUrl());
		} catch (Exception e) { 
    		e.printStackTrace();
		}
       return bitmap;
    }

    @Override
    protected final Object doInBackground(Object... aobj)
    {
        return loadBitmap();
    }

    /**
     * Runs on the main thread. A null bitmap leaves the view unchanged; the splash still finishes
     * on its display timer.
     */
    @Override
    protected final void onPostExecute(Object obj)
    {
        Bitmap bitmap = (Bitmap)obj;
        activity.sponsorBitmap = bitmap;
        activity.displayPartnerImage(false);
    }

    final SponsorSplashActivity activity;

    SponsorSplashBitmapLoader(SponsorSplashActivity sponsorsplashactivity)
    {
        super();
        activity = sponsorsplashactivity;
    }

    /**
     * The byte argument is ignored.
     */
    SponsorSplashBitmapLoader(SponsorSplashActivity sponsorsplashactivity, byte byte0)
    {
        this(sponsorsplashactivity);
    }
}
