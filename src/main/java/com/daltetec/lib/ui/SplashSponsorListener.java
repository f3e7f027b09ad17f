/*
 * Finishes the splash step once a RoboSpice sponsor request resolves, taking the same path for
 * not-found, failure and success. When the partner flag is set and the splash URL differs from the
 * activity's sponsorUrl, it deletes the cached "splash-partners" file. It then starts services and
 * lets the activity continue startup.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.TNLog;

import java.io.File;

final class SplashSponsorListener implements PendingRequestListener {

	private void continueToNextScreen()
    {
        if(Environment.getInstance().isPartnerFlag())
        {
            Environment.getInstance();
            // getSplashUrl is called statically; the getInstance call just above has its result
            // discarded.
            String s = Environment.getSplashUrl();
            TNLog.info((new StringBuilder("New/Current SPONSOR URL: ")).append(s).append(" ").append(activity.sponsorUrl).toString());
            if(!activity.sponsorUrl.equals(s))
            {
                // Only a changed URL deletes the cached file; matching URLs keep it, and delete's
                // result is ignored.
                java.io.File file = activity.getCacheDir();
                (new File(file.toString(), "splash-partners")).delete();
            }
        }
        StartupManager.getInstance().startServices(activity);
        activity.continueStartup();
    }

    @Override
    public final void onRequestNotFound()
    {
        continueToNextScreen();
    }

    @Override
    public final void onRequestFailure(SpiceException e1)
    {
        continueToNextScreen();
    }

    @Override
    public final void onRequestSuccess(Object obj)
    {
        continueToNextScreen();
    }

    final SplashScreenActivity activity;

    SplashSponsorListener(SplashScreenActivity splashscreenactivity)
    {
        super();
        activity = splashscreenactivity;
    }

    SplashSponsorListener(SplashScreenActivity splashscreenactivity, byte byte0)
    {
        this(splashscreenactivity);
    }
}
