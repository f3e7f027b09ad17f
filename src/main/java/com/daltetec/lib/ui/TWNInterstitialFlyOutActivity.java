package com.daltetec.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.ui.flyout.FlyoutActivity;

/**
 * The city weather flyout opened from a weather overlay (map and trip screens). The caller passes
 * the city code of the weather shown; one button opens that city's weather page in the browser,
 * the other the page of the weather provider's app.
 */
public class TWNInterstitialFlyOutActivity extends FlyoutActivity {

	/** The city code the callers put in the intent; null when the weather had none yet. */
	private String cityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartupManager.getInstance().initialize(this, true);
		setContentView(Layouts.activity_twn_interstitial_flyout);

		cityCode = getIntent().getStringExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode");

		setHeaderTitle(StringResources.weather);
		hideHeaderImage();
		hideRightButton();
		setRightButton(StringResources.close, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		hideRefreshButton();

		((TextView) findViewById(ViewIds.textViewTWNContentHeader)).setTypeface(boldTypeface);
		Button mobileWebButton = (Button) findViewById(ViewIds.buttonTWNMobileWeb);
		Button downloadAppButton = (Button) findViewById(ViewIds.buttonDownloadTWNApp);
		mobileWebButton.setTypeface(mediumTypeface);
		downloadAppButton.setTypeface(mediumTypeface);

		// The city's page is the configured address followed by the city code.
		mobileWebButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openUrl(AppConfig.getInstance().getString("url_twn_city_weather") + (cityCode != null ? cityCode : ""));
			}
		});
		downloadAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openUrl(AppConfig.getInstance().getString("url_twn_app"));
			}
		});
	}

	/**
	 * Opens the address in the browser; a failure is only logged.
	 */
	final void openUrl(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			TNLog.info("Unable to open " + url);
		}
	}
}
