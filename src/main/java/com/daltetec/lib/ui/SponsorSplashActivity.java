/*
 * Shows a sponsor image for sponsor_display_time seconds, then finishes with RESULT_OK. onCreate
 * lays out the views and either shows the cached image or starts SponsorSplashBitmapLoader.
 * onResume schedules the dismiss task once, and onStop cancels and clears it, so a stop and
 * restart begins the full wait again.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.incident.PartnerImageCache;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.ui.flyout.AnalyticsActivity;

/**
 * Shows the sponsor splash screen for the configured display time.
 *
 */
public class SponsorSplashActivity extends AnalyticsActivity {

	Bitmap								sponsorBitmap		= null;

	private ImageView			partnerImageView	= null;
	private ImageView			poweredByImageView	= null;
	private FrameLayout		poweredByWrapper	= null;
	private Handler				delayHandler			= new Handler();
	private Runnable			dismissTask				= null;

	/**
	 * With useCache true, the bitmap is reloaded from PartnerImageCache, and a failure is only
	 * logged. A null bitmap leaves the view unchanged.
	 */
	final void displayPartnerImage(boolean useCache) {

		if (useCache) {
			try {

				sponsorBitmap = PartnerImageCache.loadBitmap(this);

			}
			catch (Exception e) {
				TNLog.info("displayPartnerImage::Exception");
				e.printStackTrace();
			}
		}

		if (sponsorBitmap != null) {
			int height = sponsorBitmap.getHeight();
			int width = sponsorBitmap.getWidth();

			// Scaled to its own size, so the view gets a same-size copy.
			partnerImageView.setImageBitmap(Bitmap.createScaledBitmap(sponsorBitmap, width, height, true));
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TNLog.info("Sponsor::SponsorScreenActivity.onCreate");
		setContentView(Layouts.sponsor_splash);

		partnerImageView = (ImageView) findViewById(ViewIds.imageViewPartnerSplash);
		poweredByImageView = (ImageView) findViewById(ViewIds.imageViewPoweredBy);
		poweredByWrapper = (FrameLayout) findViewById(ViewIds.frameLayoutPoweredByWrapper);
		
		if (Environment.getInstance()
				.isPartnerFlag())
		{
			// This moves the powered-by wrapper above a bottom-aligned partner image, as the
			// splash screen does.
			if (!AppConfig.getInstance()
					.getBoolean("powered_by_bottom"))
			{
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) partnerImageView.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				partnerImageView.setLayoutParams(params);
				
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) poweredByWrapper.getLayoutParams();
				params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params2.addRule(RelativeLayout.BELOW, 0);
				params2.addRule(RelativeLayout.ABOVE, partnerImageView.getId());
				poweredByWrapper.setLayoutParams(params2);
			}
			boolean isCached = PartnerImageCache.isCached(this);
			TNLog.info("SPLASH IMAGE IS CACHED: " + isCached);

			// if we don't have an image in the cache, we should download it now.
			if (false == isCached) {
				SponsorSplashBitmapLoader loader = new SponsorSplashBitmapLoader(SponsorSplashActivity.this);
				loader.execute();
			}
			else {
				displayPartnerImage(true);
			}
		}
		else {
			// Non-partner builds hide both images, but the timed dismissal still runs.
			poweredByImageView.setVisibility(View.GONE);
			partnerImageView.setVisibility(View.GONE);

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The null check keeps a repeated resume from scheduling a second dismissal.
		if (dismissTask == null) {
			dismissTask = new Runnable() {
				@Override
				public void run() {
					Intent data = new Intent();
					setResult(RESULT_OK, data);
					finish();
				}

			};

			// The setting is in seconds; a value of 3 gives a 3000 ms delay.
			delayHandler.postDelayed(dismissTask, AppConfig.getInstance()
					.getInteger("sponsor_display_time")
					.intValue() * 1000);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Cancelling here stops the activity from finishing while stopped; clearing the task lets
		// onResume schedule a new one.
		delayHandler.removeCallbacks(dismissTask);
		dismissTask = null;

		super.onStop();
	}

}
