package com.daltetec.lib.ui;

import com.c.a.a.d.a.e;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.ui.dialogs.DialogHelper;

// Shows the location found for the entered address on the map
final class AddLocationCallback2 implements com.c.a.a.f.a.c_2 {
    final AddLocationActivity activity;

    private AddLocationCallback2(AddLocationActivity activity) {
        this.activity = activity;
    }

    // The byte parameter only tells this constructor apart from the private one
    AddLocationCallback2(AddLocationActivity activity, byte unused) {
        this(activity);
    }

    /**
     * A null cause makes getCause() throw, so the catch falls back to the error's own message.
     */
    @Override
    public final void a(e error) {
        try {
            DialogHelper.showMessageDialog(activity, "", error.getCause().getMessage(), null);
        }
        catch (Exception e) {
            DialogHelper.showMessageDialog(activity, "", error.getMessage(), null);
        }
    }

    @Override
    public final void a(Object result) {
        // A result that isn't a LatLng throws here; a null result means the address wasn't found.
        LatLng latLng = (LatLng) result;
        if (latLng != null) {
            activity.selectedLatLng = latLng;
            // An earlier marker gets its a() call and is cleared before the new marker is stored,
            // so the field holds at most one.
            if (activity.marker != null) {
                activity.marker.a();
                activity.marker = null;
            }
                activity.marker = activity.map.a((new MarkerOptions()).position(LatLngUtils.toMapLatLng(latLng)));
                CameraPosition cameraposition = (new CameraPosition.Builder()).target(LatLngUtils.toMapLatLng(latLng)).a(12F).build();
                activity.map.a(CameraUpdateFactory.newCameraPosition(cameraposition), 500, null);
        }
        else {
            DialogHelper.showMessageDialog(activity, "", activity.getString(StringResources.unable_find_address), null);
        }
        // Runs on both the found and the not-found paths.
        activity.searchView.setEnabled(true);
    }
}
