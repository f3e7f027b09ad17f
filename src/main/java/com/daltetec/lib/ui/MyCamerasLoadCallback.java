/*
 * Handles the camera-list request. On success it stores the returned list in the fragment, redraws
 * it, clears the loading overlay, schedules the refresh indicator to stop and records the refresh
 * time. On failure it clears both indicators and shows the error in a dialog.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.ui.dialogs.DialogHelper;

import java.util.Date;

final class MyCamerasLoadCallback implements RequestListener {
    final MyCamerasFragment fragment;

    private MyCamerasLoadCallback(MyCamerasFragment fragment) {
        this.fragment = fragment;
    }

    MyCamerasLoadCallback(MyCamerasFragment fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public final void onRequestFailure(SpiceException cause) {

        // Both indicators are cleared because loadCameras may have started either one.
        fragment.hideLoading();
        if (fragment.getActivity() instanceof MainActivity)
            ((MainActivity) fragment.getActivity()).stopRefreshAnimation();

        try {
            DialogHelper.showMessageDialog(fragment.getActivity(), "", cause.getCause().getMessage(), null);
        } catch (Exception ex) {
            // catch if cause is null
            DialogHelper.showMessageDialog(fragment.getActivity(), "", cause.getMessage(), null);
        }
    }

    @Override
    public final void onRequestSuccess(Object result) {
        MyCameras cameras = (MyCameras) result;
        // A null result keeps the list already held, but the refresh time below is still updated.
        if (cameras != null)
            fragment.cameras = cameras.getMyCameras();

        fragment.showCameras();
        fragment.hideLoading();

        if (fragment.getActivity() instanceof MainActivity)
            fragment.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((MainActivity) fragment.getActivity()).stopRefreshAnimation();
                    } catch (Exception ex) {
                        TNLog.info("Unable to stop refresh");
                    }
                }
            }, 5000);

        fragment.lastRefreshTime = new Date().getTime();
    }
}
