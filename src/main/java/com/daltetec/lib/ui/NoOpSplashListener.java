/*
 * Implements RoboSpice's PendingRequestListener for SplashScreenActivity with empty callbacks, so
 * not-found, failure and success are all ignored and the stored activity is never read.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

final class NoOpSplashListener implements PendingRequestListener {
    final SplashScreenActivity activity;

    @Override
    public final void onRequestNotFound()
    {
    }

    @Override
    public final void onRequestFailure(SpiceException e)
    {
    }

    @Override
    public final void onRequestSuccess(Object obj)
    {
    }

    private NoOpSplashListener(SplashScreenActivity splashscreenactivity)
    {
        super();
        activity = splashscreenactivity;
    }

    /**
     * The byte argument is ignored.
     */
    NoOpSplashListener(SplashScreenActivity splashscreenactivity, byte byte0)
    {
        this(splashscreenactivity);
    }
}
