/*
 * Turns a LatLng into a one-line address string using the platform Geocoder, as a RoboSpice
 * request. It returns "error" when no geocoder is present, when no address matches, or when
 * building the text fails.
 */
package com.daltetec.lib.requests;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.mytraffic.entity.LatLng;

import java.io.IOException;

public final class ReverseGeocodeRequest extends SpringAndroidSpiceRequest {

    private LatLng latLng;
    private Geocoder geocoder;

    public ReverseGeocodeRequest(LatLng latLng, Context context) {
        super(String.class);
        this.latLng = latLng;
        geocoder = new Geocoder(context);
    }

    private String lookupAddress() throws IOException {
        // "error" is the value returned on every path that yields no address.
        String result = "error";
        if (Geocoder.isPresent()) {
            // An IOException from the geocoder is not caught here and propagates through
            // loadDataFromNetwork.
            java.util.List<Address> addresses = geocoder.getFromLocation(latLng.getLatitude(), latLng.getLongitude(), 2);
            if (addresses == null || addresses.isEmpty()) {
                return result;
            }

            Address numberOne = addresses.get(0);
            try {
                // The first address line, locality and admin area are joined with commas. A null
                // part is rendered as the text null by string concatenation.
                result = numberOne.getAddressLine(0) + ", " + numberOne.getLocality() + ", " + numberOne.getAdminArea();
            } catch (Exception e) {
                // Keep "error" as the result.
            }
        }

        return result;
    }

    @Override
    public final Object loadDataFromNetwork() throws IOException {
        Object result = lookupAddress();
        return result;
    }
}
