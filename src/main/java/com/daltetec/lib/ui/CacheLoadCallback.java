/*
 * Listens for the result of a trip-removal request sent from TripsFragment. On failure it hides
 * the loading indicator and shows the error in a dialog. On success it drops the cached trip list
 * and trip-alert data, then hides the indicator.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.requests.MyTripsRequest;
import com.daltetec.lib.requests.TripAlertsRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class CacheLoadCallback implements RequestListener {

    final TripsFragment fragment;

    private CacheLoadCallback(final TripsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Package-visible entry point; the byte argument is not read.
     */
    CacheLoadCallback(final TripsFragment fragment, final byte unused) {
        this(fragment);
    }

    @Override
    public final void onRequestFailure(final SpiceException exception) {

        fragment.hideLoading();
        try {
            // A null cause makes getMessage throw, which falls through to the exception's own
            // message.
            DialogHelper.showMessageDialog(fragment.getActivity(), "",
                    exception.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(fragment.getActivity(), "",
                    exception.getMessage(), null);
        }

    }

    @Override
    public final void onRequestSuccess(final Object result) {

        // Evicting both entries means later requests under these keys find no stored copy that
        // still lists the removed trip.
        fragment.spiceManager.removeDataFromCache(RouteReports.class, MyTripsRequest.createCacheKey());
        fragment.spiceManager.removeDataFromCache(UserWithDevice.class, TripAlertsRequest.getCacheKey());
        fragment.hideLoading();
    }
}
