/*
 * Loads the splash bitmap from Environment's splash URL on AsyncTask's background thread. On the
 * main thread it stores the result in SplashScreenActivity's partnerBitmap and calls
 * displayPartnerImage(false).
 */
package com.daltetec.lib.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.incident.BitmapLoader;

final class SplashBitmapLoader extends AsyncTask {
    private Bitmap loadBitmap()
    {
        Bitmap bitmap = null;
        // Any exception is printed and leaves bitmap null, and onPostExecute still stores and
        // passes on that null.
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

    @Override
    protected final void onPostExecute(Object obj)
    {
        Bitmap bitmap = (Bitmap)obj;
        activity.partnerBitmap = bitmap;
        activity.displayPartnerImage(false);
    }

    final SplashScreenActivity activity;

    SplashBitmapLoader(SplashScreenActivity splashscreenactivity)
    {
        super();
        activity = splashscreenactivity;
    }

    /**
     * The byte argument is ignored.
     */
    SplashBitmapLoader(SplashScreenActivity splashscreenactivity, byte byte0)
    {
        this(splashscreenactivity);
    }
}
