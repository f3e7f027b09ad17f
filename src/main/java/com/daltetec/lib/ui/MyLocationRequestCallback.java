/*
 * Handles the result of a saved-locations request for MyLocationsFragment. On success it stores
 * the favourites in the fragment's locations list and, when a device location is known, puts a
 * current-location entry at index 0. It records that entry in firstItemLocked, which
 * MyLocationsAdapter reads to pick the row layout, and then redraws. Failures hide loading, stop
 * the MainActivity refresh animation and show the error in a dialog.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.ui.dialogs.DialogHelper;

import java.util.ArrayList;

final class MyLocationRequestCallback implements com.octo.android.robospice.request.listener.RequestListener {

    final MyLocationsFragment fragment;


    private MyLocationRequestCallback(final MyLocationsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is not read; it only selects this package-visible constructor.
     */
    MyLocationRequestCallback(final MyLocationsFragment fragment, final byte unused) {
        this(fragment);
    }

    @Override
    public final void onRequestFailure(final SpiceException exception) {

        TNLog.info("My location request failure");
        fragment.hideLoading();
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).stopRefreshAnimation();
        }
        try {
            // If the exception has no cause, getCause().getMessage() throws and the catch shows
            // the top-level message instead.
            DialogHelper
                    .showMessageDialog(fragment.getActivity(), "",
                            exception.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(fragment.getActivity(), "",
                    exception.getMessage(), null);
        }
    }

    @Override
    public final void onRequestSuccess(final Object result) {

        final MyLocations myLocations = (MyLocations) result;
        TNLog.info("My Location Request Success");

        // A null result or a null favourites list leaves the previous saved locations in place.
        if (myLocations != null && myLocations.getFavoriteLocations() != null) {
            fragment.locations = myLocations.getFavoriteLocations();
        } else if (fragment.firstItemLocked && fragment.locations != null
                && !fragment.locations.isEmpty()) {
            // A locked first row is the current-location entry from the last load. It is dropped
            // here because a fresh one is inserted below, so the list doesn't end up with two.
            fragment.locations.remove(0);
        }
        if (LocationHelper.getInstance() != null
                && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
            final MyLocation myLocation = new MyLocation();
            myLocation.setName(fragment.getString(StringResources.my_location));
            // The precise address and current fix are tried first. Any exception, such as a
            // missing address, falls back to an empty address and the best last known coordinates,
            // which the check above found non-null.
            try {
                myLocation.setAddress(LocationHelper.getInstance()
                        .getCurrentAddress().getAddressLine(0));
                myLocation.setPosition(new LatLng(LocationHelper.getInstance()
                        .getCurrentLocation().getLatitude(), LocationHelper
                        .getInstance().getCurrentLocation().getLongitude()));
            } catch (Exception e) {
                myLocation.setAddress("");
                myLocation.setPosition(new LatLng(LocationHelper.getInstance()
                        .getBestLastKnownLocation().getLatitude(),
                        LocationHelper.getInstance().getBestLastKnownLocation()
                                .getLongitude()));
            }
            if (fragment.locations == null) {
                fragment.locations = new ArrayList<MyLocation>();
            }
            // Index 0 is reserved for the current location, and firstItemLocked marks it so the
            // adapter uses its special layout.
            fragment.locations.add(0, myLocation);
            fragment.firstItemLocked = true;
        } else {
            fragment.firstItemLocked = false;
        }
        fragment.showLocations();

        fragment.hideLoading();

        if (fragment.getActivity() instanceof MainActivity) {
            // The refresh animation stops 5000 ms later. If the fragment has lost its activity by
            // then, the cast value is null and the call throws, which is only logged.
            fragment.handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        ((MainActivity) fragment.getActivity())
                                .stopRefreshAnimation();
                    } catch (Exception e) {
                        TNLog.info("Unable to stop refresh");
                    }
                }
            }, 5000);

        }

    }
}
