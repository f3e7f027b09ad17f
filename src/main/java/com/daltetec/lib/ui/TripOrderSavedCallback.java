/*
 * Handles a request made from TripsFragment. Success, whatever the result object holds, removes
 * two entries from the fragment's SpiceManager cache: RouteReports under the MyTripsRequest key
 * and UserWithDevice under the TripAlertsRequest key, which is the entry DeleteAlertCallback also
 * clears. A failure only shows a message and leaves both entries cached.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.requests.MyTripsRequest;
import com.daltetec.lib.requests.TripAlertsRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

// Clears the cached reports and trips once the request has succeeded
final class TripOrderSavedCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final TripsFragment fragment;

    private TripOrderSavedCallback(TripsFragment fragment) {
        this.fragment = fragment;
    }

    // The byte parameter only tells this constructor apart from the private one
    TripOrderSavedCallback(TripsFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void onRequestFailure(SpiceException exception) {
        try {
            // Without a cause, getCause() is null and this line throws, so the catch falls back to
            // the exception's own message.
            DialogHelper.showMessageDialog(fragment.getActivity(), "", exception.getCause().getMessage(), null);
        }
        catch (Exception e) {
            DialogHelper.showMessageDialog(fragment.getActivity(), "", exception.getMessage(), null);
        }
    }

    @Override
    public final void onRequestSuccess(Object result) {
        fragment.spiceManager.removeDataFromCache(RouteReports.class, MyTripsRequest.createCacheKey());
        fragment.spiceManager.removeDataFromCache(UserWithDevice.class, TripAlertsRequest.getCacheKey());
    }
}
