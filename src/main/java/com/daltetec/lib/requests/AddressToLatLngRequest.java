/*
 * Resolves a free-text address or a saved place reference into a LatLng as a RoboSpice request.
 * For a place reference it reads the stored position from DefaultPreferencesHelper and never
 * geocodes. For an address it tries the platform Geocoder first, then the Google geocoding client
 * built from the AppConfig credentials. Every geocoding failure is caught inside lookupLatLng.
 */
package com.daltetec.lib.requests;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.DefaultPreferencesHelper;
import com.daltetec.lib.mytraffic.entity.LatLng;

import java.util.List;
import java.util.Locale;

public final class AddressToLatLngRequest extends SpringAndroidSpiceRequest {

    private LocationQueryType locationType;
    private String address;
    private Geocoder geocoder;
    private Context context;

    public AddressToLatLngRequest(String addressText, LocationQueryType searchType, Context context) {
        super(LatLng.class);
        address = addressText;
        locationType = searchType;
        this.context = context;
        // The geocoder is built once, here, using the device's default locale, so its results
        // follow that locale.
        geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    private LatLng lookupLatLng() {
        LatLng result = null;

        // For a place reference, result stays null when nothing is stored under the given text,
        // and no geocoding fallback is attempted.
        if (locationType == LocationQueryType.PLACE_REFFRENCE) {
            LatLng place = DefaultPreferencesHelper.getPositionForReference(address);
            if (place != null) {
                result = place;
            }
        } else {

            if (Geocoder.isPresent()) {
                List<Address> addresses = null;
                try {
                    // Up to two matches are requested but only the first is used. An empty or null
                    // list makes get(0) throw, which the catch absorbs. That leaves result null,
                    // so the Google fallback runs.
                    addresses = geocoder.getFromLocationName(address, 2);

                    Address numberOne = addresses.get(0);
                    result = new LatLng(numberOne.getLatitude(), numberOne.getLongitude());

                } catch (Exception e) {

                }
            }
            // The fallback runs when the platform geocoder is absent, when it threw, or when it
            // found nothing.
            if (result == null) {
                try {

                    // This local variable shadows the geocoder field; only the library client is
                    // used in this block.
                    com.google.code.geocoder.Geocoder geocoder = new com.google.code.geocoder.Geocoder(AppConfig.getInstance().getString(AppConfig.googleClientId),
                            AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey));
// Invoke the Geocoding API with the configured credentials
                    com.google.code.geocoder.model.GeocodeResponse geocoderResponse = geocoder.geocode(new com.google.code.geocoder.GeocoderRequestBuilder().setAddress(address).getGeocoderRequest());
                    // Latitude and longitude are taken from the first result. Any failure is
                    // swallowed, so loadDataFromNetwork() returns null when every lookup fails.
                    result = new LatLng(((com.google.code.geocoder.model.GeocoderResult) geocoderResponse.getResults().get(0)).getGeometry().getLocation().getLat().doubleValue(),
                            ((com.google.code.geocoder.model.GeocoderResult) geocoderResponse.getResults().get(0)).getGeometry().getLocation().getLng().doubleValue());

                } catch (Exception e) {

                }
            }

        }

        return result;
    }

    @Override
    public final Object loadDataFromNetwork() {
        Object result = lookupLatLng();
        return result;
    }

}
