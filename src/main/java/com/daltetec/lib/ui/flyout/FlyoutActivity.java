package com.daltetec.lib.ui.flyout;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.AnimResources;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Dimens;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.Styles;
import com.daltetec.lib.ViewIds;

/**
 * Base class for activities that render a flyout header above their
 * content. Derived Activities should use the base method
 * {@code setContentView} so that their content is placed below the header.
 */
public class FlyoutActivity extends AnalyticsActivity {

    /** A reference to the activity root view. */
    View rootView;

    /** The content view of the specific activity. */
    private View contentView;

    /** The header view attached to this Activity. */
    private View headerView;

    /** The title view in the header. */
    protected TextView titleView;

    /** The text button to the right of the header. */
    protected Button rightButton;

    /** The image button to the right of the header. */
    protected ImageButton rightImageButton;

    /** The refresh image button in the header. */
    protected ImageButton refreshButton;

    /** The logo image in the header. */
    private ImageView headerImage;

    /** A frame layout into which custom views can be placed. */
    protected FrameLayout customHeaderWrapper;

    /** A view intended to hold all of the nav buttons. */
    protected LinearLayout navButtonWrapper;

    /** A loading progress bar to be shown when activity content is in transition. */
    private ProgressBar loadingProgressBar;

    /** A loading text display (with progress bar) when activity content is in transition. */
    private TextView loadingText;

    /** The regular typeface. */
    protected Typeface regularTypeface;

    /** The medium typeface. */
    public Typeface mediumTypeface;

    /** The bold typeface. */
    public Typeface boldTypeface;

    /** The first measured height difference between the root view and the activity root. */
    int baselineRootHeight = 0;

    /**
     * The view holder for the loading text and progress bar, which are used to
     * hide the progress of content transitions.
     */
    public RelativeLayout loadingWrapper;

    /** Boolean flag indicating whether or not to apply the flyout layout. */
    private boolean layoutPending = true;

    /** Boolean flag indicating whether the flyout layout has been applied. */
    private boolean layoutApplied = false;

    /**
     * Sets the text in the header view.
     *
     * @param text   the string to be displayed as the header
     */
    public final void setHeaderText(String text) {
        // Switches the header back to the plain title, undoing showCustomHeaderView.
        titleView.setText(text);
        customHeaderWrapper.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        customHeaderWrapper.setVisibility(View.GONE);
    }

    /**
     * Sets the text in the header view.
     *
     * @param textResourceId   the resource ID of the string to be displayed as the header
     */
    public final void setHeaderTitle(int textResourceId) {
        setHeaderText(getString(textResourceId));
    }

    /**
     * Sets the right-hand button to render.
     *
     * @param textResourceId   the resource ID of the string to be displayed in the button
     * @param clickListener    the listener to notify when the button is clicked
     */
    public final void setRightButton(int textResourceId, View.OnClickListener clickListener) {
        String text = getString(textResourceId);
        rightButton.setText(text);
        rightButton.setOnClickListener(clickListener);
        rightButton.setVisibility(View.VISIBLE);
        // The wrapper is shown as well, because a visible button inside a GONE wrapper would not
        // appear.
        navButtonWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the right-hand image button to render.
     *
     * @param drawable   the image to be displayed as the button image
     */
    public final void setRightImage(Drawable drawable) {
        rightImageButton.setImageDrawable(drawable);
        // Any earlier listener is cleared, so the image does nothing on tap until a caller sets a
        // listener on rightImageButton.
        rightImageButton.setOnClickListener(null);
        rightImageButton.setVisibility(View.VISIBLE);
    }

    /** Hides the right image button. */
    public final void hideRightButton() {
        rightImageButton.setVisibility(View.GONE);
        rightImageButton.setOnClickListener(null);
    }

    /**
     * Sets the resource ID of an image to the left of the header.
     *
     * @param imageResourceId   the resource ID of the image to be displayed
     */
    public final void setHeaderImage(int imageResourceId) {
        headerImage.setImageResource(imageResourceId);
        headerImage.setVisibility(View.VISIBLE);
    }

    /** Hides the header image. */
    public final void hideHeaderImage() {
        headerImage.setVisibility(View.GONE);
    }

    /** Hides the loading indicator. */
    public final void hideLoading() {
        loadingWrapper.setVisibility(View.GONE);
    }

    /** Hides the refresh button. */
    public final void hideRefreshButton() {
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(null);
    }

    /**
     * Shows a custom header view in place of the default header. The specified
     * view must have no parent and must fit within the specified header region.
     *
     * @param customView   a view to be a custom header
     */
    public void showCustomHeaderView(View customView) {
        // Only one custom header is kept, since earlier ones are removed first. addView throws
        // IllegalStateException if customView already has a parent.
        customHeaderWrapper.removeAllViews();
        customHeaderWrapper.addView(customView);
        customHeaderWrapper.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    /**
     * Applies the flyout layout parameters to the header, the content
     * wrapper and the content view, once.
     *
     * @return Whether the layout was applied by this call.
     */
    protected final boolean applyFlyoutLayout() {
        // Runs once. The first call clears layoutPending, and later calls return false without
        // touching the layout. It needs setContentView to have run, because contentView is used.
        boolean applyChanges = false;
        if (layoutPending) {
            layoutPending = false;
            layoutApplied = true;
            RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                getResources().getDimensionPixelSize(Dimens.actionbar_height));
            // Pins the header wrapper to the top at actionbar_height.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ((FrameLayout) super.findViewById(ViewIds.frameLayoutFlyoutHeaderWrapper)).setLayoutParams(params);
    
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The content wrapper fills the space below the header.
            params.addRule(RelativeLayout.BELOW, ViewIds.frameLayoutFlyoutHeaderWrapper);
            ((RelativeLayout) super.findViewById(ViewIds.relativeLayoutFlyoutContentWrapper)).setLayoutParams(params);
    
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Replaces the params of the content, which was inflated without a parent, so it fills
            // the wrapper.
            contentView.setLayoutParams(params);

            applyChanges = true;
        }

        return applyChanges;
    }

    /** Registers a layout listener that detects keyboard visibility changes. */
    protected final void initKeyboardListener() {
        // super.findViewById searches the whole window, while the overridden findViewById only
        // searches contentView.
        rootView = super.findViewById(ViewIds.activityRoot);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This is the extra height the window root has beyond activityRoot. For example, a
                // first reading of 50 px becomes the baseline; a later 600 px reports shown, and
                // back at 50 px reports hidden.
                int heightDiff =
                    rootView.getRootView().getHeight() - rootView.getHeight();
                // The first non-zero difference becomes the baseline. If the keyboard is already
                // up at that moment, its height becomes the baseline and the keyboard is reported
                // hidden.
                if (baselineRootHeight == 0) {
                    baselineRootHeight = heightDiff;
                }
                // Both callbacks fire on every global layout, not only on a change, so overrides
                // must tolerate repeated calls.
                if (heightDiff > baselineRootHeight) {
                    onKeyboardShown();
                } else {
                    onKeyboardHidden();
                }
            }
        });
    }

    /**
     * Called when the keyboard is shown.
     */
    protected void onKeyboardShown() {

    }

    /**
     * Called when the keyboard is hidden.
     */
    protected void onKeyboardHidden() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must call super.onCreate before setContentView, because the override below
        // needs the content wrapper from this layout and mediumTypeface, both set here.
        super.setContentView(Layouts.flyout_layout);

        // Get the typefaces we'll be using in this activity.
        mediumTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
        boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
        regularTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinot.ttf");

        // Inflate and configure the header view.
        headerView = LayoutInflater.from(this).inflate(Layouts.flyout_header, null);

        headerImage = (ImageView)headerView.findViewById(ViewIds.imageViewActionBarLogo);

        titleView = (TextView)headerView.findViewById(ViewIds.title);
        titleView.setTypeface(mediumTypeface);
        // The title shows the app name until setHeaderText or a custom header replaces it.
        titleView.setText(getString(StringResources.app_name));

        rightButton = (Button)headerView.findViewById(ViewIds.buttonRight);
        rightButton.setTypeface(mediumTypeface);

        navButtonWrapper = (LinearLayout)headerView.findViewById(ViewIds.linearLayoutNavButtonWrapper);

        refreshButton = (ImageButton)headerView.findViewById(ViewIds.imageButtonRefresh);

        customHeaderWrapper = (FrameLayout)headerView.findViewById(ViewIds.customViewWrapper);

        rightImageButton = (ImageButton)headerView.findViewById(ViewIds.imageButtonRight);

        ((FrameLayout) super.findViewById(ViewIds.frameLayoutFlyoutHeaderWrapper)).addView(headerView);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's layout_ attributes are dropped.
        // applyFlyoutLayout later gives it MATCH_PARENT params.
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);

        // Each call builds a fresh loading overlay and replaces loadingWrapper. It starts GONE and
        // covers the content with the activity background.
        loadingWrapper = new RelativeLayout(this);
        loadingWrapper.setVisibility(View.GONE);
        loadingWrapper.setBackgroundResource(ColorResources.activity_background_color);
        loadingWrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingProgressBar = new ProgressBar(this);
        // The id lets loadingText be placed BELOW the progress bar.
        loadingProgressBar.setId(ViewIds.progressBarMainContent);
        loadingProgressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingProgressBar.setLayoutParams(params);
        loadingText = new TextView(this);
        loadingText.setTextAppearance(this, Styles.textAppearanceLoading);
        loadingText.setTypeface(mediumTypeface);
        loadingText.setText(StringResources.loading);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, loadingProgressBar.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 10 dp in pixels; at density 2.0 this is 20 px.
        params.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        loadingText.setLayoutParams(params);

        // The overlay is appended to the content's root, which must be a ViewGroup or the cast
        // throws. Being the last child, it draws above the content.
        loadingWrapper.addView(loadingProgressBar);
        loadingWrapper.addView(loadingText);

        ((ViewGroup)contentView).addView(loadingWrapper);

        ((RelativeLayout) super.findViewById(ViewIds.relativeLayoutFlyoutContentWrapper)).addView(contentView);
    }

    /**
     * Finds a view by looking up its ID in the stored contentView.
     *
     * @param identifier   the view ID of the desired content view
     *
     * @return The view with the specified ID, if such a view exists in the
     *         content view.
     */
    @Override
    public View findViewById(int identifier) {
        // Only the subclass content is searched, so header views and activityRoot are not found
        // here. This throws NullPointerException before setContentView has run.
        return contentView.findViewById(identifier);
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation is used; the closing activity slides down.
        overridePendingTransition(0, AnimResources.flyout_slide_down);
    }

}
