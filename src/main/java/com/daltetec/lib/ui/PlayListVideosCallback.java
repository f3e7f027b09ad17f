/*
 * Handles the playlist video request for PlayListActivity. A non-empty list is stored on the
 * activity, the video views are set up, the overview video is removed and playback starts at the
 * current index. A failure shows a message whose confirm closes the activity. A null or empty list
 * closes it at once.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.ui.dialogs.ConfirmCallback;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class PlayListVideosCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final PlayListActivity activity;
    
    PlayListVideosCallback(PlayListActivity activity) {
        this.activity = activity;
    }

    // The byte parameter only tells this constructor apart from the private one
    PlayListVideosCallback(PlayListActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onRequestFailure(SpiceException exception) {
        try {
            // Both branches pass a confirm callback that finishes the activity, so confirming the
            // message ends the screen. Without a cause the first call throws, and the catch uses
            // the exception's own message.
            DialogHelper.showMessageDialog(activity, "", exception.getCause().getMessage(), new ConfirmCallback() {
                @Override
                public final void onConfirm() {
                    activity.finish();
                }
            });
        }
        catch (Exception e) {
            DialogHelper.showMessageDialog(activity, "", exception.getMessage(), new ConfirmCallback() {
                @Override
                public final void onConfirm() {
                    activity.finish();
                }
            });
        }
    }
    
    @Override
    public final void onRequestSuccess(Object result) {
        TnBlockVideos blockVideos = (TnBlockVideos) result;
        activity.hideLoadingOverlay();
        if (blockVideos.getVideos() != null && blockVideos.getVideos().size() > 0) {
            // The videos are stored before the three calls below, so these run with the new list
            // already on the activity.
            activity.blockVideos = blockVideos;
            activity.initVideoViews();
            activity.removeOverviewVideo();
            activity.playVideoAtCurrentIndex();
        } else {
            activity.finish();
        }
    }
}
