package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.requests.MyTripsRequest;
import com.daltetec.lib.requests.MyTripsRequest2;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Receives the result of saving the trips' new order after a drag in the list. The list itself
 * was already reordered locally.
 */
final class TripOrderCallback implements com.octo.android.robospice.request.listener.RequestListener {

    final TripsFragment fragment;

    private TripOrderCallback(final TripsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    TripOrderCallback(final TripsFragment fragment, final byte unused) {
        this(fragment);
    }

    @Override
    public final void onRequestFailure(final SpiceException exception) {
        // Uses the cause's message first, falling back to the exception's own message when there
        // is no cause.
        try {
            DialogHelper.showMessageDialog(fragment.getActivity(), "",
                    exception.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(fragment.getActivity(), "",
                    exception.getMessage(), null);
        }
    }

    /**
     * The order is saved: the cached trips and user-with-device (notifications) lists hold the
     * old order, so both are dropped and the next load fetches them again.
     */
    @Override
    public final void onRequestSuccess(final Object result) {
        fragment.spiceManager.removeDataFromCache(RouteReports.class, MyTripsRequest.createCacheKey());
        fragment.spiceManager.removeDataFromCache(UserWithDevice.class, MyTripsRequest2.getCacheKey());
    }
}
