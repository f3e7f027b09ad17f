/*
 * Shows the result of an address lookup on MapHomeFragment's map. A non-null position gets the
 * single search marker and a 500 ms camera animation to it at zoom 12. A null result shows the
 * unable-to-find-address toast. After either outcome, success re-enables the search view. Failure
 * shows a short toast and logs the cause's message, or the exception's own when the cause is null.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.LatLng;

final class LatLngRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
    final MapHomeFragment listener;

    LatLngRequestListener(MapHomeFragment mapFragment) {
        this.listener = mapFragment;
    }

    LatLngRequestListener(MapHomeFragment mapFragment, byte b) {
        this(mapFragment);
    }

    public final void onRequestFailure(SpiceException spiceException) {
        try {
            Toast.makeText(this.listener.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("GetLatLngRequestListner.onRequestFailure::").append(spiceException.getCause().getMessage()).toString());
        } catch (Exception e) {
            Toast.makeText(this.listener.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("GetLatLngRequestListner.onRequestFailure::").append(spiceException.getMessage()).toString());
        }
    }

    public final void onRequestSuccess(Object obj) {
        LatLng latLng = (LatLng) obj;
        if (latLng != null) {
            // Only one search marker is kept. Any earlier one is removed and the field is
            // cleared before the new marker is added.
            if (this.listener.markerOverlay != null) {
                this.listener.markerOverlay.remove();
                this.listener.markerOverlay = null;
            }
            // The entity LatLng is converted to the map's own LatLng type, once for the marker and
            // once for the camera target.
            this.listener.markerOverlay = this.listener.map.addMarker(new MarkerOptions().position(LatLngUtils.toMapLatLng(latLng)));
            CameraPosition cameraPosition = new CameraPosition.Builder().target(LatLngUtils.toMapLatLng(latLng)).zoom(12.0f).build();
            // The null callback means nothing runs when the animation finishes or is cancelled.
            this.listener.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
        } else {
            Toast.makeText(this.listener.getActivity(), this.listener.getString(StringResources.unable_find_address), Toast.LENGTH_SHORT).show();
        }
        this.listener.searchView.setEnabled(true);
    }
}
