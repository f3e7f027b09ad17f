/*
 * Screen that asks how the user heard about the app and cannot be left without an answer. The
 * header's navigation, right, refresh and menu controls are hidden, and Back is ignored. The
 * header shows a logo instead of a title. Options are listed through HearAboutUsAdapter. Tapping a
 * row stores that view's tag in the user session and finishes the activity. Analytics is
 * configured on create, started on resume and reset on pause, and each resume marks the upgrade
 * prompt as shown.
 */
package com.daltetec.lib.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.ui.flyout.HeaderActivity;

public class HearAboutUsActivity extends HeaderActivity implements
		View.OnClickListener {

	private TextView titleView2;
	private ListView optionsList;
	private HearAboutUsAdapter adapter;

	// Display the string equivalent for the below ids
	public final static int[] options = { StringResources.billboard,
			StringResources.radio, StringResources.other, StringResources.tv,
			StringResources.friend };

	@Override
	public void onBackPressed() {
		// Back is ignored; the screen only closes once an option is picked
		return;
	}

	@Override
	public void onClick(View v) {

		// The clicked view must carry a tag; its string form is the answer stored in the session.
		String clickedOption = v.getTag().toString();
		v.setSelected(true);
		UserSession.getInstance().setHearAboutUs(clickedOption);
		// Finishing right after storing is the screen's only exit, since Back is ignored and the
		// header has no navigation.
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartupManager.getInstance().initialize(this, true);
		setContentView(Layouts.activity_hear_aboutus);

		// The left button is hidden and its listener cleared, so the header has no way back.
		leftButton.setVisibility(View.GONE);
		leftNavWrapper.setVisibility(View.GONE);
		leftButton.setOnClickListener(null);
		hideRightButton();

		ImageView logoView = new ImageView(this);
		logoView.setImageResource(DrawableIds.walkthrough_logo);
		FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		logoView.setLayoutParams(parms);
		showCustomHeaderView(logoView);
		hideRightImageButton();
		hideRefreshButton();
		hideMenuHandle();

		titleView2 = (TextView) findViewById(ViewIds.textViewTitle);
		titleView2.setTypeface(boldFont);

		optionsList = (ListView) findViewById(ViewIds.listViewOptions);
		adapter = new HearAboutUsAdapter(this);
		optionsList.setAdapter(adapter);

		AnalyticsTracker.configureTracker(this);
		setupRootLayoutListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tracking is reset on every pause and started again in onResume.
		AnalyticsTracker.resetTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Marked on every resume, not only on the first display.
		UserSession.getInstance().markUpgradePrompted();
		AnalyticsTracker.initTracker(this);
	}

}
