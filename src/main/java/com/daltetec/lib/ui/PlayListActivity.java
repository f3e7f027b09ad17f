/*
 * Plays a route's videos one after another in a VideoView. onCreate builds a loading overlay in
 * code and reads the route report from the intent, finishing if it is missing. onStart starts the
 * SpiceManager, and on the first onResume the cached route-video request runs with a callback that
 * holds this activity. blockVideos must be set before playVideoAtCurrentIndex, onCompletion or
 * removeOverviewVideo run. onPrepared starts each video, and onCompletion moves to the next video
 * until the last one, then closes the activity.
 */
package com.daltetec.lib.ui;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.VideoView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.Styles;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.requests.RouteVideosCachedRequest;
import com.daltetec.lib.requests.RouteVideosRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.AnalyticsActivity;

public class PlayListActivity extends AnalyticsActivity implements OnCompletionListener,
        OnPreparedListener {

    /**
     * Bound to TNSpiceService. It is started in onStart and stopped in onStop, and requests are
     * executed only between the two.
     */
    protected SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    private RouteReport routeReport;

    private VideoView videoView;
    private MediaController mediaController;
    /**
     * Index into blockVideos.getVideos(); initVideoViews sets it back to 0.
     */
    private int currentVideoIndex = 0;
    /**
     * Package-visible, and no method here assigns it, so it must be filled in from outside before
     * playback.
     */
    TnBlockVideos blockVideos;
    /**
     * Stops onResume from requesting the videos again once they have been loaded.
     */
    boolean dataLoaded = false;
    private boolean wasPlayingBeforePause = false;
    private RelativeLayout loadingOverlay;
    private ProgressBar loadingProgressBar;
    private TextView loadingText;
    private ProgressBar videoProgressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartupManager.getInstance().initialize(this, true);

        setContentView(Layouts.activity_playlist);

        Typeface customFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");

        // Added over the content after the layout is set, hidden at first, and shown in onResume
        // while the list loads.
        loadingOverlay = new RelativeLayout(this);
        loadingOverlay.setVisibility(View.GONE);
        loadingOverlay.setBackgroundResource(ColorResources.activity_background_color);
        loadingOverlay.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        loadingProgressBar = new ProgressBar(this);
        // The id lets the text's BELOW rule refer to the progress bar.
        loadingProgressBar.setId(ViewIds.progressBarMainContent);
        loadingProgressBar.setIndeterminate(true);

        LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingProgressBar.setLayoutParams(progressBarParams);

        loadingText = new TextView(this);
        loadingText.setTextAppearance(this, Styles.textAppearanceLoading);
        loadingText.setTypeface(customFont);
        loadingText.setText(StringResources.loading);

        // Place below the progress bar
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, loadingProgressBar.getId());
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        float margin = 10;
        // Turns 10 dp into pixels for the current screen: at density 2.0 this gives 20 px.
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                margin, getResources().getDisplayMetrics());
        textParams.topMargin = pixel;
        loadingText.setLayoutParams(textParams);

        loadingOverlay.addView(loadingProgressBar);
        loadingOverlay.addView(loadingText);

        // Adding the overlay last to the content root draws it above the inflated layout.
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        vg.addView(loadingOverlay);

        videoView = (VideoView) findViewById(ViewIds.videoPlayer);
        videoProgressBar = (ProgressBar) findViewById(ViewIds.progressBarVideo);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();

        if (getIntent().hasExtra("com.daltetec.lib.ui.TRIP")) {
            routeReport = (RouteReport) getIntent().getExtras().getSerializable("com.daltetec.lib.ui.TRIP");
        } else {
            // Without the trip extra there is no route to load videos for.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Cleared on every pause, so it only records the state at the latest pause.
            wasPlayingBeforePause = false;
            if (videoView.isPlaying()) {
                videoView.pause();
                wasPlayingBeforePause = true;
            }
        } catch (Exception e) {
            TNLog.info("Unable to pause");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        TNLog.info("onCompletion currentVideoIndex::" + currentVideoIndex + " Size::" + blockVideos.getVideos().size());
        // With 3 videos, indexes 0 and 1 move on to the next video; finishing index 2 closes the
        // activity.
        if (currentVideoIndex < (blockVideos.getVideos().size() - 1)) {
            currentVideoIndex++;
            TNLog.info("onCompletion Play Next::" + currentVideoIndex);
            playVideoAtCurrentIndex();
        } else {
            TNLog.info("onCompletion Finish");
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The video's progress bar stays visible from playVideoAtCurrentIndex until this point.
        videoProgressBar.setVisibility(View.GONE);
        videoView.start();
        mediaController.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume loads the list; later resumes only restart a video that was playing
        // when the activity paused.
        if (!dataLoaded) {
            loadingOverlay.setVisibility(View.VISIBLE);

            RouteVideosRequest routeVideosRequest = new RouteVideosRequest(routeReport);
            // The cached request wraps the network request, and the callback gets this activity to
            // report the result to.
            RouteVideosCachedRequest routeVideosCachedRequest = new RouteVideosCachedRequest(routeVideosRequest);
            spiceManager.execute(routeVideosCachedRequest,
                    new PlayListVideosCallback(PlayListActivity.this));
        } else if (wasPlayingBeforePause) {
            try {
                videoView.resume();
            } catch (Exception e) {
                TNLog.info("Unable to resume");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        StartupManager.getInstance().initialize(this, true);
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        // shouldStop is called only on a manager that has been started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }

        super.onStop();
    }

    /**
     * Called once the video list has arrived: later resumes no longer load it again, and playback
     * starts from the first video.
     */
    final void initVideoViews() {
        dataLoaded = true;
        currentVideoIndex = 0;
    }

    public final void hideLoadingOverlay() {
        loadingOverlay.setVisibility(View.GONE);
    }

    public final void playVideoAtCurrentIndex() {

        // Only sets the source and shows the progress bar; playback starts in onPrepared.
        String videoUrl = blockVideos.getVideos().get(currentVideoIndex).getAndroidVideoUrl();
        TNLog.info("playVideoAtCurrentIndex VIDEO URL::" + videoUrl);
        videoView.setVideoURI(Uri.parse(videoUrl));

        videoProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Removes only the first video whose type is "overview" and leaves later ones. For the types
     * [overview, block, block], index 0 is removed. Later entries shift down by one, so indexes
     * used for playback refer to the shortened list.
     */
    public final void removeOverviewVideo() {
        boolean foundOverviewVideo = false;
        int videoIndex = 0;

        for (TnBlockVideoDto video : blockVideos.getVideos()) {
            if (video.getType().equals("overview")) {
                foundOverviewVideo = true;
                break;
            }
            videoIndex++;
        }

        if (foundOverviewVideo) {
            blockVideos.getVideos().remove(videoIndex);
        }
    }

}
