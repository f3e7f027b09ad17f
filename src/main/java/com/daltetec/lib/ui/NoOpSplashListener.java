package com.daltetec.lib.ui;

import com.c.a.a.d.a.e;

/**
 * Every callback ignores its input. The activity reference is stored but never read here.
 */
final class NoOpSplashListener implements com.c.a.a.f.a.a_2 {
    final SplashScreenActivity activity;

    @Override
    public final void a()
    {
    }

    @Override
    public final void a(e e)
    {
    }

    @Override
    public final void a(Object obj)
    {
    }

    private NoOpSplashListener(SplashScreenActivity splashscreenactivity)
    {
        super();
        activity = splashscreenactivity;
    }

    NoOpSplashListener(SplashScreenActivity splashscreenactivity, byte byte0)
    {
        this(splashscreenactivity);
    }
}
