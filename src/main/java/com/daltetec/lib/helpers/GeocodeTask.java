/*
 * Resolves the host's best last known location to an Address on a background thread and hands it
 * back on the UI thread. doInBackground tries the platform geocoder first. When that is absent or
 * throws, it uses a Google geocoding client keyed from AppConfig. onPostExecute stores the result
 * in the host, moves the host location to the address coordinates when both are nonzero, and then
 * fires the optional callback. When no location is known, no lookup is attempted and the result is
 * null.
 */
package com.daltetec.lib.helpers;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.daltetec.lib.incident.TNLog;

import java.util.List;
import java.util.Locale;

final class GeocodeTask extends AsyncTask {

    final LocationHelper host;
    /**
     * May be null, in which case onPostExecute skips the notification.
     */
    private AddressListener callback;
    
    public GeocodeTask(final LocationHelper host)
    {
    	this.callback = null;
     	this.host = host;
     }


    
    public GeocodeTask(final LocationHelper host, AddressListener callback)
    {
    	this.host = host;
        this.callback = callback;
    }

    /**
     * Returns the first result of whichever geocoder answers, or null when there is no known
     * location or both lookups fail or find nothing.
     */
    private Address geocodeAddress() {
        
        if ( host.getBestLastKnownLocation() != null ) {
            //try native geocoder first
            try {
            	if ( Geocoder.isPresent() ) {
            		// Asks for up to two matches but keeps only the first. An empty list makes
            		// get(0) throw, and the catch turns that into a fall-through to the HTTP
            		// lookup.
            		final List<Address> native_addresses = host.geocoder.getFromLocation(host.getBestLastKnownLocation().getLatitude(), host.getBestLastKnownLocation().getLongitude(), 2);
            		return native_addresses.get(0);
            	}
            } catch (Exception e) {
                TNLog.info("Unable to get address from native geocoder");
            }
            try {
                TNLog.info("GEOCODER:: Getting address for current location");
                
                // Built fresh on each call with the client id and crypto key read from AppConfig.
                com.google.code.geocoder.Geocoder authenticator = new com.google.code.geocoder.Geocoder(AppConfig.getInstance().getString(AppConfig.googleClientId), AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey));
                com.google.code.geocoder.GeocoderRequestBuilder httpApiShim = new com.google.code.geocoder.GeocoderRequestBuilder();
                
                // Make the call
                com.google.code.geocoder.model.LatLng request = new com.google.code.geocoder.model.LatLng("" + host.getBestLastKnownLocation().getLatitude(), "" + host.getBestLastKnownLocation().getLongitude());
                httpApiShim.setLocation(request);
                com.google.code.geocoder.model.GeocodeResponse response = authenticator.geocode(httpApiShim.getGeocoderRequest());
                // Just take the first result
                
                if ( response.getResults().size() > 0) {
	                Address countryAddress = new Address(Locale.getDefault());
	                countryAddress.setLatitude(response.getResults().get(0).getGeometry().getLocation().getLat().doubleValue());
	                countryAddress.setLongitude(response.getResults().get(0).getGeometry().getLocation().getLng().doubleValue());
	                countryAddress.setFeatureName(response.getResults().get(0).getFormattedAddress());
	                
	                countryAddress.setAddressLine(0, response.getResults().get(0).getFormattedAddress());
	                // Copies selected components by type. For example, a component typed locality
	                // sets the locality from its long name, and one typed country sets both the
	                // code (short name) and the country name (long name).
	                for (com.google.code.geocoder.model.GeocoderAddressComponent component : response.getResults().get(0).getAddressComponents()) {
	                    if ( component.getTypes().contains("administrative_area_level_1") ) {
	                        countryAddress.setAdminArea(component.getShortName());
	                    }
	                    if ( component.getTypes().contains("country")) {
	                        countryAddress.setCountryCode(component.getShortName());
	                        countryAddress.setCountryName(component.getLongName());
	                    }
	                    if (component.getTypes().contains("postal_code")) {
	                        countryAddress.setPostalCode(component.getShortName());
	                    }
	                    if ( component.getTypes().contains("locality") ) {
	                        countryAddress.setLocality(component.getLongName());
	                    }
	                }
	                return countryAddress;
                }
                
            } catch (Exception e) {
                TNLog.info("Unable to get address from geocoder");
            }            
        }
        return null;
    }

    @Override
    protected final Object doInBackground(final Object... args) {
        Address address = geocodeAddress();        
		return address;
    }

    @Override
    protected final void onPostExecute(final Object result) {
    	Address address = (Address) result;
    	TNLog.info("Setting The address");
    	// A null result still reaches the try below, where reading its coordinates throws and is
    	// only logged, and the callback still runs.
    	if ( address != null ) {
    	    host.setAddress(address);
    	}
    	
    	try {
    	    // Address.getLatitude throws when no latitude was set, hence the try. A coordinate of
    	    // exactly 0, such as a point on the equator, also leaves the host location unchanged.
    	    if ( address.getLatitude() != 0 && address.getLongitude() != 0 ) {
        	    Location location = new Location("google");
        	    location.setLatitude(address.getLatitude());
        	    location.setLongitude(address.getLongitude());
        	    host.setLocation(location);
        	}
    	} catch (Exception e) {
    	    TNLog.info("Unable to get lat lon from address");
    	}
    	
        if (callback != null) {
            callback.onAddressReady();
        }
    }

    @Override
    protected final void onProgressUpdate(final Object... values) {
    }

}
