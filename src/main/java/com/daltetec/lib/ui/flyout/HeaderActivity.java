/*
 * Shared base activity that puts a custom header into the screen and lays a full-screen loading
 * overlay over the content. The header holds a title, left and right controls, a refresh button
 * and a custom view slot. Before Honeycomb the header goes into a custom window title, and on
 * later versions it goes into the action bar. Subclasses call the public show and hide methods
 * only after onCreate has looked up the header views, since every such field is null before that.
 * The start-activity overrides mark transitions the app starts itself, onUserLeaveHint records
 * when the user really leaves, and onResume may open the sponsor splash on return.
 */
package com.daltetec.lib.ui.flyout;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.AnimResources;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.Styles;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.ui.SponsorSplashActivity;

import java.util.Date;

public class HeaderActivity extends AnalyticsActivity {
    /**
     * Typefaces loaded from assets in onCreate; null until it runs.
     */
    public Typeface            mediumFont;
    public Typeface            boldFont;
    protected Typeface         regularFont;
    protected Typeface         italicFont;
    /**
     * Header controls found in onCreate. The menu handle, back button and left button share the
     * left slot, and each show method for that slot hides the other two.
     */
    protected ImageButton      menuHandleButton;
    private ImageButton     backButton;
    public Button           leftButton;
    protected ImageButton      rightImageButton;
    protected Button           rightButton;
    protected ImageButton      refreshButton;
    protected TextView         titleView;
    protected FrameLayout      customViewWrapper;
    protected LinearLayout     rightNavWrapper;
    public LinearLayout     leftNavWrapper;
    /**
     * Set only by setupRootLayoutListener; null if that method is never called.
     */
    View rootView;
    /**
     * Overlay views built in onContentChanged; each rebuild points these fields at the newest
     * views.
     */
    private RelativeLayout  loadingOverlay;
    private ProgressBar     progressBar;
    private TextView        loadingText;
    int                     pendingCount                  = 0;
    // Set while this activity starts another one, so leaving is not taken as leaving the app
    private boolean         launchingActivity             = false;
    /**
     * True from a real leave until the next onResume, which clears it. leftAtMillis holds the
     * leave time in epoch milliseconds and is 0 when the user has not left.
     */
    private boolean         leftApplication               = false;
    private long            leftAtMillis                  = 0;

    public final void enableRightButton() {
        this.rightButton.setEnabled(true);
    }

    public final void hideMenuHandle() {
        this.menuHandleButton.setVisibility(View.GONE);
    }

    public final void hideRightImageButton() {
        this.rightImageButton.setVisibility(View.GONE);
        this.rightImageButton.setOnClickListener(null);
    }

    public final void hideRefreshButton() {
        // Clearing first stops an infinite rotation from startRefreshAnimation from running on a
        // hidden button.
        this.refreshButton.clearAnimation();
        this.refreshButton.setVisibility(View.GONE);
        this.refreshButton.setOnClickListener(null);
    }

    public final void startRefreshAnimation() {
        // A hidden button is not animated, and a later showRefreshButton does not start the
        // rotation by itself.
        if (this.refreshButton.getVisibility() == View.VISIBLE) {
            Animation rotation = AnimationUtils.loadAnimation(HeaderActivity.this, AnimResources.clockwise_rotation);
            // INFINITE repeat keeps the rotation going until stopRefreshAnimation or
            // hideRefreshButton clears it.
            rotation.setRepeatCount(Animation.INFINITE);
            this.refreshButton.startAnimation(rotation);
        }
    }

    public final void stopRefreshAnimation() {
        // Skips a hidden button; hideRefreshButton clears the animation before hiding, so a button
        // hidden through it has nothing left to stop.
        if (this.refreshButton.getVisibility() == View.VISIBLE) {
            this.refreshButton.clearAnimation();
        }
    }

    /**
     * The current layout must contain ViewIds.activityRoot, or rootView is null and the next line
     * throws. The listener is never removed and fires on every layout pass, so the hooks below can
     * run many times.
     */
    protected final void setupRootLayoutListener() {
        this.rootView = findViewById(ViewIds.activityRoot);
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height taken from the root view, e.g. by the soft keyboard
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                // The 100 threshold is in dp, converted to pixels for this screen.
                if (heightDiff > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics())) {
                    // Example: at density 2.0 the threshold is 200 px. A 600 px difference calls
                    // onHeaderReady, and a 0 px difference calls onContentReady.
                    onHeaderReady();
                } else {
                    onContentReady();
                }
            }
        });
    }

    /**
     * Takes a string resource id and shows both the button and its wrapper, because
     * hideRightButton and makeRightButtonInvisible hide both.
     */
    public final void showRightButton(final int stringId, final View.OnClickListener listener) {
        String     str    = getString(stringId);
        this.rightButton.setText(str);
        this.rightButton.setOnClickListener(listener);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightNavWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the back button the only visible left-slot control; the given listener replaces any
     * earlier one.
     */
    public final void showBackButton(final View.OnClickListener listener) {
        this.menuHandleButton.setVisibility(View.GONE);
        this.leftButton.setVisibility(View.GONE);
        this.leftNavWrapper.setVisibility(View.GONE);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(listener);
    }

    /**
     * Shows the text button with its wrapper in the left slot, hiding the back button and the menu
     * handle.
     */
    public final void showLeftButton(final String buttonTitle, final View.OnClickListener listener) {
        this.leftButton.setText(buttonTitle);
        this.leftButton.setOnClickListener(listener);
        this.backButton.setVisibility(View.GONE);
        this.menuHandleButton.setVisibility(View.GONE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftNavWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Independent of the text right button; both can be visible at once.
     */
    public final void showRightImageButton(final int imageResourceId, final View.OnClickListener listener) {
        this.rightImageButton.setImageResource(imageResourceId);
        this.rightImageButton.setOnClickListener(listener);
        this.rightImageButton.setVisibility(View.VISIBLE);
    }

    public final void showRefreshButton(final View.OnClickListener listener) {
        this.refreshButton.setOnClickListener(listener);
        this.refreshButton.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the header from a custom view back to plain text; showCustomHeaderView does the
     * reverse.
     */
    public final void setTitleText(final String resource) {
        this.titleView.setText(resource);
        this.customViewWrapper.setVisibility(View.GONE);
        this.titleView.setVisibility(View.VISIBLE);
        this.customViewWrapper.setVisibility(View.GONE);
    }

    /**
     * Empty hook, called when the root view is more than 100 dp shorter than the window root. It
     * can be called repeatedly.
     */
    protected void onHeaderReady() {
    }

    public final void setTitleResource(final int resource) {
        setTitleText(getString(resource));
    }

    /**
     * Empty hook for the opposite case: a difference of 100 dp or less, which includes ordinary
     * layout passes.
     */
    protected void onContentReady() {
    }

    /**
     * Runs whenever the content view changes, including inside setContentView in onCreate. Builds
     * a hidden full-size overlay in the activity background color, holding a centered
     * indeterminate progress bar with a loading label 10 dp below it.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        this.loadingOverlay = new RelativeLayout(this);
        this.loadingOverlay.setVisibility(View.GONE);
        this.loadingOverlay.setBackgroundResource(ColorResources.activity_background_color);
        this.loadingOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.progressBar = new ProgressBar(this);
        this.progressBar.setId(ViewIds.progressBarMainContent);
        this.progressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.progressBar.setLayoutParams(progressBarParams);
        this.loadingText = new TextView(this);
        this.loadingText.setTextAppearance(this, Styles.textAppearanceLoading);
        this.loadingText.setTypeface(this.mediumFont);
        this.loadingText.setText(StringResources.loading);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.BELOW, this.progressBar.getId());
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        this.loadingText.setLayoutParams(textViewParams);
        this.loadingOverlay.addView(this.progressBar);
        this.loadingOverlay.addView(this.loadingText);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Added last to the content frame, so it draws above the layout while visible. Each call
        // adds another overlay, and hideLoading and showLoading act only on the newest one.
        content.addView(this.loadingOverlay);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so the custom title is requested
        // here and its layout is set after the content exists.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        this.setContentView(Layouts.empty_layout);
        this.mediumFont = Typeface.createFromAsset(this.getApplicationContext()
                .getAssets(), "fonts/dinotmedium.ttf");
        this.boldFont = Typeface.createFromAsset(this.getApplicationContext()
                .getAssets(), "fonts/dinotbold.ttf");
        this.regularFont = Typeface.createFromAsset(this.getApplicationContext()
                .getAssets(), "fonts/dinot.ttf");
        this.italicFont = Typeface.createFromAsset(this.getApplicationContext()
                .getAssets(), "fonts/dinotitalic.ttf");
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Pre-Honeycomb path: the header layout becomes the window's custom title, and its
            // views are found through the activity.
            this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layouts.window_custom_header);
            this.titleView = (TextView) this.findViewById(ViewIds.title);
            this.titleView.setTypeface(this.mediumFont);
            this.titleView.setText(this.getString(StringResources.app_name));
            this.rightButton = (Button) this.findViewById(ViewIds.buttonRight);
            this.rightButton.setTypeface(this.mediumFont);
            this.leftButton = (Button) this.findViewById(ViewIds.buttonLeft);
            this.leftButton.setTypeface(this.mediumFont);
            this.menuHandleButton = (ImageButton) this.findViewById(ViewIds.imageButtonMenuHandle);
            this.backButton = (ImageButton) this.findViewById(ViewIds.imageButtonBack);
            this.rightNavWrapper = (LinearLayout) this.findViewById(ViewIds.linearLayoutNavButtonRightWrapper);
            this.leftNavWrapper = (LinearLayout) this.findViewById(ViewIds.linearLayoutNavButtonLeftWrapper);
            this.refreshButton = (ImageButton) this.findViewById(ViewIds.imageButtonRefresh);
            this.customViewWrapper = (FrameLayout) this.findViewById(ViewIds.customViewWrapper);
            this.rightImageButton = (ImageButton) this.findViewById(ViewIds.imageButtonRight);
        } else {
            // Honeycomb and later: the same header layout becomes the action bar's custom view.
            // Its views are found inside it, so both paths fill the same fields.
            this.getActionBar()
                    .setCustomView(Layouts.window_custom_header);
            ViewGroup customView = (ViewGroup) this.getActionBar()
                    .getCustomView();
            this.titleView = (TextView) customView.findViewById(ViewIds.title);
            this.titleView.setTypeface(this.mediumFont);
            this.titleView.setText(this.getString(StringResources.app_name));
            this.rightButton = (Button) customView.findViewById(ViewIds.buttonRight);
            this.rightButton.setTypeface(this.mediumFont);
            this.leftButton = (Button) customView.findViewById(ViewIds.buttonLeft);
            this.leftButton.setTypeface(this.mediumFont);
            this.menuHandleButton = (ImageButton) customView.findViewById(ViewIds.imageButtonMenuHandle);
            this.backButton = (ImageButton) customView.findViewById(ViewIds.imageButtonBack);
            this.rightNavWrapper = (LinearLayout) customView.findViewById(ViewIds.linearLayoutNavButtonRightWrapper);
            this.leftNavWrapper = (LinearLayout) customView.findViewById(ViewIds.linearLayoutNavButtonLeftWrapper);
            this.refreshButton = (ImageButton) customView.findViewById(ViewIds.imageButtonRefresh);
            this.customViewWrapper = (FrameLayout) customView.findViewById(ViewIds.customViewWrapper);
            this.rightImageButton = (ImageButton) customView.findViewById(ViewIds.imageButtonRight);
            // Turns off the stock title, logo, home and up parts, so only the custom view shows.
            this.getActionBar()
                    .setDisplayShowTitleEnabled(false);
            this.getActionBar()
                    .setDisplayShowCustomEnabled(true);
            this.getActionBar()
                    .setDisplayUseLogoEnabled(false);
            this.getActionBar()
                    .setDisplayHomeAsUpEnabled(false);
            this.getActionBar()
                    .setDisplayShowHomeEnabled(false);
        }

        // Restore the window content overlay on API 18 by setting it as the content foreground
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View content = findViewById(android.R.id.content);
            if (content instanceof FrameLayout) {
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.windowContentOverlay, tv, true)) {
                    // A zero id means the theme gives no overlay, so the foreground stays
                    // unchanged.
                    if (tv.resourceId != 0) {
                        ((FrameLayout) content).setForeground(getResources().getDrawable(tv.resourceId));
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Show the sponsor splash when returning after more than 30 seconds away from the app
        if (leftApplication) {
            leftApplication = false;
            long now = (new Date()).getTime();
            // Example: left at 10,000 ms and resumed at 45,000 ms gives 35,000 > 30,000, so the
            // splash opens if the partner flag is set; a gap of exactly 30,000 does not open it.
            // Starting the splash goes through the overridden startActivity and sets
            // launchingActivity.
            if ((Environment.getInstance()
                         .isPartnerFlag()) && (now - leftAtMillis > 30000L)) {
                Intent sponsorSplash = new Intent(this, SponsorSplashActivity.class);
                startActivity(sponsorSplash);
            }
            leftAtMillis = 0;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        TNLog.info("ActivityInBG::onUserLeaveHint called");
        if (!launchingActivity) {
            TNLog.info("ActivityInBG:: User left application");
            leftApplication = true;
            leftAtMillis = (new Date()).getTime();
        }

        // Reset after every hint, so a flag left by one launch cannot hide a later real departure.
        launchingActivity = false;
    }

    /**
     * Replaces any earlier custom view and hides the title; setTitleText switches back.
     */
    public void showCustomHeaderView(final View customView) {
        this.customViewWrapper.removeAllViews();
        this.customViewWrapper.addView(customView);
        this.customViewWrapper.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.GONE);
    }

    @Override
    public void startActivities(Intent[] intents) {
        // Each start override sets the flag before delegating, so the leave hint that follows is
        // ignored.
        this.launchingActivity = true;
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        this.launchingActivity = true;
        super.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent) {
        this.launchingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        this.launchingActivity = true;
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        this.launchingActivity = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Needs onContentChanged to have run first; until then the overlay is null.
     */
    public final void hideLoading() {
        this.loadingOverlay.setVisibility(View.GONE);
    }

    public final void showLoading() {
        this.loadingOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the button's space in the header, unlike hideRightButton, which uses GONE
     * and drops the listener.
     */
    public final void makeRightButtonInvisible() {
        this.rightButton.setVisibility(View.INVISIBLE);
        this.rightNavWrapper.setVisibility(View.INVISIBLE);
    }

    /**
     * Back button whose click finishes this activity.
     */
    public final void showBackButtonDefault() {
        this.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Makes the menu handle the only left-slot control; its click listener is not changed here.
     */
    public final void showMenuHandle() {
        this.leftButton.setVisibility(View.GONE);
        this.leftNavWrapper.setVisibility(View.GONE);
        this.backButton.setVisibility(View.GONE);
        this.menuHandleButton.setVisibility(View.VISIBLE);
    }

    public final void hideRightButton() {
        this.rightButton.setVisibility(View.GONE);
        this.rightNavWrapper.setVisibility(View.GONE);
        this.rightButton.setOnClickListener(null);
    }

    /**
     * Leaves the button visible but unclickable; enableRightButton restores it.
     */
    public final void disableRightButton() {
        this.rightButton.setEnabled(false);
    }
}
