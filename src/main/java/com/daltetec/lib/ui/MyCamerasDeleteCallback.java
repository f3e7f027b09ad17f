/*
 * Handles the result of a camera delete sent from the cameras fragment's context menu. On failure
 * it removes the loading overlay and shows the error in a dialog. On success it evicts the cached
 * camera list, so the next load cannot reuse it, and then removes the overlay.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.requests.MyCamerasRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class MyCamerasDeleteCallback implements RequestListener {
    final MyCamerasFragment fragment;

    private MyCamerasDeleteCallback(MyCamerasFragment fragment) {
        this.fragment = fragment;
    }

    MyCamerasDeleteCallback(MyCamerasFragment fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public final void onRequestFailure(SpiceException cause) {

        fragment.hideLoading();

        try {
            // Prefers the underlying cause's message and falls back to the exception's own
            // message.
            DialogHelper.showMessageDialog(fragment.getActivity(), "", cause.getCause().getMessage(), null);
        } catch (Exception ex) {
            // catch if cause is null
            DialogHelper.showMessageDialog(fragment.getActivity(), "", cause.getMessage(), null);
        }
    }

    @Override
    public final void onRequestSuccess(Object result) {
        MyCamerasRequest request = new MyCamerasRequest();
        fragment.spiceManager.removeDataFromCache(MyCameras.class, MyCamerasRequest.createCacheKey());


        fragment.hideLoading();

    }
}
