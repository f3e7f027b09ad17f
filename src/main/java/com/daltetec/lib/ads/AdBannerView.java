/*
 * Wraps a Google Publisher ad view in a RelativeLayout and builds its ad request with targeting
 * extras taken from the app environment and the user session. A constructor stores the unit ID and
 * sizes and adds the inner ad view right away. setupAd loads the animation from the current
 * resource ID, installs a fresh AdBannerListener and starts the load, so the animation resource
 * must be set before it. The pause, resume and destroy methods pass straight through to the inner
 * view.
 */
package com.daltetec.lib.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.daltetec.lib.AnimResources;
import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;

import java.util.Calendar;
import java.util.Date;

public final class AdBannerView extends RelativeLayout {

    private com.google.android.gms.ads.doubleclick.PublisherAdView adView;

    /**
     * Null until setupAd loads it; AdBannerListener plays it after a successful load.
     */
    Animation loadAnimation;

    private int loadAnimationId = AnimResources.slide_up;

    /**
     * AdBannerListener reads this at each callback, so it can be set or changed after setupAd.
     */
    AdViewListener tnAdListener;

    /**
     * When false, AdBannerListener skips the animation but still notifies the listener.
     */
    boolean animationEnabled = true;

    /**
     * Ad unit ID.
     */
    private String adUnitId = null;

    /**
     * Ad view sizes.
     */
    private com.google.android.gms.ads.AdSize[] adSizes = null;

    /**
     * AdBannerView constructor.
     *
     * <p>The constructor sets the ad view sizes.</p>
     */
    public AdBannerView(final Context context, final String adUnitId) {
        super(context);
        TNLog.info("ad unit id 1:" + adUnitId);
        this.adUnitId = adUnitId;
        // Without explicit sizes, the banner accepts either the standard BANNER size or 300 by 50.
        com.google.android.gms.ads.AdSize[] sizes = {com.google.android.gms.ads.AdSize.BANNER,
            new com.google.android.gms.ads.AdSize(300, 50)};
        adSizes = sizes;
        initAdView();
    }

    /**
     * AdBannerView constructor.
     */
    public AdBannerView(final Context context,
            final com.google.android.gms.ads.AdSize[] adSizes, final String adUnitId) {
        super(context);
        TNLog.info("ad unit id 2:" + adUnitId);
        this.adUnitId = adUnitId;
        this.adSizes = adSizes;
        initAdView();
    }

    /**
     * Only the constructors call this, after storing the unit ID and sizes, so adView exists
     * before any other method runs.
     */
    private void initAdView() {
        adView = new com.google.android.gms.ads.doubleclick.PublisherAdView(getContext());
        adView.setAdUnitId(adUnitId);
        adView.setAdSizes(adSizes);
        addView(adView);
    }

    public final void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public final void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public final void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    public final AdViewListener getTNAdListener() {
        return tnAdListener;
    }

    /**
     * setupAd replaces any listener set here with its own AdBannerListener, so a listener set
     * before setupAd is lost.
     */
    public final void setAdListener(final com.google.android.gms.ads.AdListener listener) {
        adView.setAdListener(listener);
    }

    public final void setAnimationEnabled(final boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public final void setLoadAnimationResource(final int loadAnimation) {
        loadAnimationId = loadAnimation;
    }

    public final void setTNAdListener(final AdViewListener listener) {
        tnAdListener = listener;
    }

    public final void setupAd(final Location location) {
        loadAnimation = AnimationUtils.loadAnimation(getContext(), loadAnimationId);

        com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();

        Bundle b = new Bundle();

        // A null location just leaves location targeting off.
        if (location != null) {
            adBuilder.setLocation(location);
        }

        // Partner builds send the environment's AWS path as the platform extra; other builds send
        // a fixed value.
        if (Environment.getInstance().isPartnerFlag()) {
            b.putString("travelers_platform", Environment.getInstance().getAwsPath());
        } else {
            b.putString("travelers_platform", "btt");
        }

        // Gender and age extras need a session token with a user; a missing gender or birthday
        // just leaves that key out.
        if (UserSession.getInstance().getAuthToken() != null
                && UserSession.getInstance().getAuthToken().getUser() != null) {

            if (UserSession.getInstance().getAuthToken().getUser().getGender() != null) {
                // Any non-null gender other than "M" maps to 2.
                if (UserSession.getInstance().getAuthToken().getUser().getGender().equals("M")) {
                    b.putInt("g", 1);
                } else {
                    b.putInt("g", 2);
                }
            }
            if (UserSession.getInstance().getAuthToken().getUser().getBirthday() != null) {
                Date birthdate = UserSession.getInstance().getAuthToken().getUser().getBirthday();
                Calendar now = Calendar.getInstance();
                Calendar birthOfUser = Calendar.getInstance();
                birthOfUser.setTime(birthdate);
                // Calendar years, less one while this year's birthday is still ahead.
                int age = now.get(Calendar.YEAR) - birthOfUser.get(Calendar.YEAR);
                // Example: born in June and checked in March 34 calendar years later, the years
                // give 34, but March comes before June, so age drops to 33. On the birthday itself
                // the day test fails and 34 stands.
                if (now.get(Calendar.MONTH) < birthOfUser.get(Calendar.MONTH)
                        || (now.get(Calendar.MONTH) == birthOfUser.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) < birthOfUser.get(Calendar.DAY_OF_MONTH))) {
                    age--;
                }
                b.putInt("b", age);
            }
        }
        for (String key : b.keySet()) {
            TNLog.info("Bundle Debug:" + key + " = \"" + b.get(key) + "\"");
        }

        // The whole bundle is attached to the request as AdMob network extras.
        adBuilder.addNetworkExtras(new com.google.android.gms.ads.mediation.admob.AdMobExtras(b));

        // Each setupAd call installs a new listener and replaces the previous one.
        setAdListener(new AdBannerListener(this));

        TNLog.info("ad unit request starting:" + adView.getAdUnitId());
        adView.loadAd(adBuilder.build());
    }
}
