/*
 * Handles the outcome of an address lookup for AddLocationActivity. A found point becomes the
 * activity's selected location, replaces any earlier marker and moves the camera to it. A null
 * result or a failed request shows a message dialog instead. The search view is enabled again on
 * every path, after the result has been applied.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.ui.dialogs.DialogHelper;

// Shows the location found for the entered address on the map
final class AddressLookupCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final AddLocationActivity activity;

    AddressLookupCallback(AddLocationActivity activity) {
        this.activity = activity;
    }

    // The byte parameter only tells this constructor apart from the private one
    AddressLookupCallback(AddLocationActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onRequestFailure(SpiceException error) {
        activity.searchView.setEnabled(true);
        try {
            // When the exception has no cause, getCause() returns null and this line throws, so
            // the catch shows the exception's own message instead.
            DialogHelper.showMessageDialog(activity, "", error.getCause().getMessage(), null);
        }
        catch (Exception e) {
            DialogHelper.showMessageDialog(activity, "", error.getMessage(), null);
        }
    }

    @Override
    public final void onRequestSuccess(Object result) {
        LatLng latLng = (LatLng) result;
        if (latLng != null) {
            // The point is kept as the selection even when there is no map yet; then no marker is
            // made and the camera stays put.
            activity.selectedLatLng = latLng;
            // An earlier marker is removed and cleared before the new marker is stored,
            // so the field holds at most one.
            if (activity.marker != null) {
                activity.marker.remove();
                activity.marker = null;
            }
            if (activity.map != null) {
                activity.marker = activity.map.addMarker((new MarkerOptions()).position(LatLngUtils.toMapLatLng(latLng)));
                // The entity point is converted to the map's LatLng type for both marker and
                // camera. The camera reaches zoom 12 over a 500 ms animation with no completion
                // callback.
                CameraPosition cameraposition = (new CameraPosition.Builder()).target(LatLngUtils.toMapLatLng(latLng)).zoom(12F).build();
                activity.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraposition), 500, null);
            }
        }
        else {
            DialogHelper.showMessageDialog(activity, "", activity.getString(StringResources.unable_find_address), null);
        }
        activity.searchView.setEnabled(true);
    }
}
