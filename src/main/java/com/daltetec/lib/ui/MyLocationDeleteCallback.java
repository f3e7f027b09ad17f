/*
 * Handles a location delete whose result is a Boolean. True reloads the list through the refresh
 * path. False, or a failed request, clears the loading overlay and shows an error dialog: the
 * generic message for false, or the exception's message for a failure.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class MyLocationDeleteCallback implements RequestListener {
    final MyLocationsFragment fragment;

    private MyLocationDeleteCallback(MyLocationsFragment fragment) {
        this.fragment = fragment;
    }

    MyLocationDeleteCallback(MyLocationsFragment fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public final void onRequestFailure(SpiceException cause) {

        fragment.hideLoading();

        try {
            DialogHelper.showMessageDialog(fragment.getActivity(), "", cause.getCause().getMessage(), null);
        } catch (Exception ex) {
            // catch if cause is null
            DialogHelper.showMessageDialog(fragment.getActivity(), "", cause.getMessage(), null);
        }
    }

    @Override
    public final void onRequestSuccess(Object result) {
        Boolean resultSuccess = (Boolean) result;

        if (resultSuccess) {
            // The fragment removed the row from its list and evicted the cached list before
            // sending the delete, so this reload cannot be served from that earlier cache entry.
            fragment.adapter.notifyDataSetChanged();
            fragment.loadLocations(true);
            fragment.hideLoading();
        } else {
            // Oops Error!
            fragment.hideLoading();
            DialogHelper.showMessageDialog(fragment.getActivity(), "", fragment.getString(StringResources.generic_error_message), null);
        }
    }
}
