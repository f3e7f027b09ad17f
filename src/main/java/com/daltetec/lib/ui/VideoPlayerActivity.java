package com.daltetec.lib.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.ui.flyout.AnalyticsActivity;

/**
 * Plays the video URI passed as intent data. It closes when playback completes or when no URI is
 * given.
 */
public class VideoPlayerActivity extends AnalyticsActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
	private VideoView videoView;
	private ProgressBar progressBar;
	private Uri videoUri;
	private MediaController mediaController;
	/**
	 * Set by onPause only when playback was running. onResume reads it and resets it to false.
	 */
	private boolean pausedWhilePlaying = false;

	/**
	 * The screen closes as soon as the video ends.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Initializing library
	    StartupManager.getInstance().initialize(this, true);
	    
	    setContentView(Layouts.activity_videoplayer);
	    
	    this.videoView = (VideoView) findViewById(ViewIds.videoPlayer);
	    this.progressBar = (ProgressBar)findViewById(ViewIds.progressBarVideo);
	    
        // Register more notification methods.
	    videoView.setOnPreparedListener(this);
	    videoView.setOnCompletionListener(this);
	    
	    // Create media controller.
	    mediaController = new MediaController(this);
	    videoView.setMediaController(mediaController);
	    
	    // Without a data URI there is nothing to play, so the activity closes instead of showing
	    // an empty player.
	    if (getIntent().getData() != null) {
	    	videoUri = getIntent().getData();
	    	
		    // Select the resource.
		    videoView.setVideoURI(videoUri);
		    
		    // Request the focus.
		    videoView.requestFocus();
		    
		    // Show the progress bar.
		    progressBar.setVisibility(View.VISIBLE);
	    }else
	    	finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * When the Activity is no longer in focus
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// Any exception while checking or pausing is logged, so onPause still returns normally.
		try {
			
			if(videoView.isPlaying()){
				videoView.pause();
				// If the video was playing when the On Pause
				// Method was called, we can resume video playing
				// on the On Resume Method
				pausedWhilePlaying = true;
			}
			
		} catch (Exception e) {
			TNLog.info("Unable to pause");
		}
		
	}
	
	/**
	 * Called when the video is prepared and ready to start playing
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Once the video is ready to play, we hide the progress bar
		progressBar.setVisibility(View.GONE);
		// Let the video player start playing
		videoView.start();
		// Show the media controller so the user can control the playback
		mediaController.show();
	}
	
	/**
	 * When the Activity returns back into focus
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Resumes only when onPause stopped active playback. A failure is logged rather than
		// thrown.
		if(pausedWhilePlaying){
			pausedWhilePlaying = false;
			
			try {
				
				videoView.resume();
				
			} catch (Exception e) {
				TNLog.info("Unable to resume");
			}
			
		}
		
	}
	
	/*
     * Called when the Activity becomes visible.
     */
    @Override
    protected void onStart() {
    	super.onStart();

    	// Initialization also runs on every start, not just in onCreate, so it runs again when the
    	// user returns to this screen.
    	StartupManager.getInstance().initialize(this, true);
    }

}
