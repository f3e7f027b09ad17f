package com.daltetec.lib.requests;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.c.a.a.f.c.a_2;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.DefaultPreferencesHelper;
import com.daltetec.lib.mytraffic.entity.LatLng;

import java.util.List;
import java.util.Locale;

public final class AddressToLatLngRequest extends a_2 {

    private LocationQueryType locationType;
    private String address;
    private Geocoder geocoder;
    private Context context;

    public AddressToLatLngRequest(String addressText, LocationQueryType searchType, Context context) {
        super(LatLng.class);
        address = addressText;
        locationType = searchType;
        this.context = context;
        geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    private LatLng lookupLatLng() {
        LatLng result = null;

        // A place reference is resolved only from stored preferences. If none matches, the result
        // is null and no geocoding is tried.
        if (locationType == LocationQueryType.PLACE_REFFRENCE) {
            LatLng place = DefaultPreferencesHelper.latLngForPlaceReference(address);
            if (place != null) {
                result = place;
            }
        } else {

            if (Geocoder.isPresent()) {
                List<Address> addresses = null;
                try {
                    // Up to two matches are requested, but only the first is used. Any exception,
                    // including an empty list, leaves result null.
                    addresses = geocoder.getFromLocationName(address, 2);

                    Address numberOne = addresses.get(0);
                    result = new LatLng(numberOne.getLatitude(), numberOne.getLongitude());

                } catch (Exception e) {

                }
            }
            // Runs only when the platform geocoder is absent or gave no result. It uses the client
            // ID and key from AppConfig.
            if (result == null) {
                try {

                    com.google.b.a.a_2 geocoder = new com.google.b.a.a_2(AppConfig.getInstance().getString(AppConfig.googleClientId),
                            AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey));
// Invoke the Geocoding API with the configured credentials
                    com.google.b.a.a.a_2 geocoderResponse = geocoder.a(new com.google.b.a.b_2().a(address).a);
                    // Latitude and longitude are taken from the first result. Any failure is
                    // swallowed, so a() returns null when every lookup fails.
                    result = new LatLng(((com.google.b.a.a.f) geocoderResponse.a().get(0)).c().a().a().doubleValue(),
                            ((com.google.b.a.a.f) geocoderResponse.a().get(0)).c().a().b().doubleValue());

                } catch (Exception e) {

                }
            }

        }

        return result;
    }

    @Override
    public final Object a() {
        Object result = lookupLatLng();
        return result;
    }

}
