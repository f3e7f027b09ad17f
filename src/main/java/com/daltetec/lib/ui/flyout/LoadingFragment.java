/*
 * Builds a hidden, full-size loading overlay and appends it to the fragment's root view once that
 * view exists. The overlay is an indeterminate progress bar with a caption centred below it, on
 * the activity background colour. showLoading and hideLoading only flip the overlay's visibility,
 * so they depend on onViewCreated having run first.
 */
package com.daltetec.lib.ui.flyout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.ColorResources;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.Styles;
import com.daltetec.lib.ViewIds;

public class LoadingFragment extends Fragment {
    private RelativeLayout loadingWrapper;
    private ProgressBar progressBar;
    private TextView loadingText;

    /** Shows the loading indicator. */
    public final void showLoading() {
        // Before onViewCreated runs, loadingWrapper is still null and this call throws a
        // NullPointerException; the same holds for hideLoading.
        loadingWrapper.setVisibility(View.VISIBLE);
    }

    /** Hides the loading indicator. */
    public final void hideLoading() {
        loadingWrapper.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The root view is later cast to ViewGroup, so a fragment whose layout root is a plain
        // View fails with a ClassCastException.
        super.onViewCreated(rootView, savedInstanceState);

        // Get the typeface used for the loading text.
        Typeface mediumTypeface =
            Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");

        loadingWrapper = new RelativeLayout(getActivity());
        loadingWrapper.setVisibility(View.GONE);
        loadingWrapper.setBackgroundResource(ColorResources.activity_background_color);
        loadingWrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(getActivity());
        // The ID lets the caption's BELOW rule anchor to the progress bar.
        progressBar.setId(ViewIds.progressBarMainContent);
        progressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(params);

        loadingText = new TextView(getActivity());
        loadingText.setTextAppearance(getActivity(), Styles.textAppearanceLoading);
        loadingText.setTypeface(mediumTypeface);
        loadingText.setText(StringResources.loading);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, progressBar.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Ten density-independent pixels converted for the current screen; at a density of 2.0
        // this yields 20 px.
        params.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        loadingText.setLayoutParams(params);

        loadingWrapper.addView(progressBar);
        loadingWrapper.addView(loadingText);

        ((ViewGroup)rootView).addView(loadingWrapper);
    }
}
