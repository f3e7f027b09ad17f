package com.daltetec.lib.requests;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.daltetec.lib.StringResources;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.DefaultPreferencesHelper;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.CreateTripPoints;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.retry.exception.RetryException;

import java.util.List;

public final class RouteFromTripPointsRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private CreateTripPoints start;
	private CreateTripPoints end;
	private Context context;
	private Boolean avoidTolls;
	
	public RouteFromTripPointsRequest(CreateTripPoints start, CreateTripPoints end, Boolean avoidTolls, Context context){
		super(RouteReport.class);
		this.start = start;
		this.end = end;
		// The context builds the Geocoder and the error messages, so it must be non-null.
		this.context = context;
		this.avoidTolls = avoidTolls;
	}
	
	/**
	 * Fills in missing start and end positions, checks them, then asks the server for the route.
	 * Positions are written back into start and end, so running again reuses what was found.
	 */
	private RouteReport buildRouteReport() throws RetryException, NetworkException{
		List<Address> street = null;
		final Geocoder coder = new Geocoder(this.context);
		
		//get the starting latlng
		if(this.start.getPosition() == null && this.start.getReference() != null){
			// A position that is already set is kept. A reference wins over an address; if it
			// resolves to null, no geocoding is tried and the check below throws.
			this.start.setPosition(DefaultPreferencesHelper.getPositionForReference(this.start.getReference()));
		}
		else if(this.start.getPosition() == null && this.start.getAddress() != null){
			//if device has coder support use that
			if(Geocoder.isPresent()){
				try {
					// Only the first match is asked for. An empty result makes get(0) throw, which
					// is caught so the fallback below still runs.
					street = coder.getFromLocationName(this.start.getAddress(), 1);

					//need some validation here to make sure we dont trigger an exception
					this.start.setPosition(new LatLng(street.get(0).getLatitude(), street.get(0).getLongitude()));
				} catch (Exception e) {
					TNLog.info("Unable to geocode address to latlng");
				}
			}
			
			//scenario that a device supports coder but doesnt get results or device doesnt support a coder.
			if(this.start.getPosition() == null){
				try{
					//use google service api
					com.google.code.geocoder.model.GeocodeResponse googleResponse = new com.google.code.geocoder.Geocoder(AppConfig.getInstance().getString(AppConfig.googleClientId), AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey)).geocode(new com.google.code.geocoder.GeocoderRequestBuilder().setAddress(this.start.getAddress()).getGeocoderRequest());
					// Takes the first result only. Any exception in this block, including no
					// results, is logged and leaves the position null.
					final LatLng googleLatLng = new LatLng(((com.google.code.geocoder.model.GeocoderResult) googleResponse.getResults().get(0)).getGeometry().getLocation().getLat().doubleValue(), ((com.google.code.geocoder.model.GeocoderResult) googleResponse.getResults().get(0)).getGeometry().getLocation().getLng().doubleValue());
					this.start.setPosition(googleLatLng);
				}
				catch(Exception ex){
					TNLog.info("Unable to geocode address to latlng");
				}
			}
		}
		
		//check the latlng again if its null we may have to throw exception
		if(this.start.getPosition() == null){
			// The start is checked before the end is resolved, so a bad start fails without
			// geocoding the end. The message is sent with status 400.
			throw new RetryException(this.context.getString(StringResources.start_address_required), StringResources.start_address_required, Integer.valueOf(400));
		}
		
		//get the ending latlng
		if(this.end.getPosition() == null && this.end.getReference() != null){
			// Same order as for the start: existing position, then reference, then device
			// geocoder, then the fallback.
			this.end.setPosition(DefaultPreferencesHelper.getPositionForReference(this.end.getReference()));
		}
		else if(this.end.getPosition() == null && this.end.getAddress() != null){
			//if device has coder support use that
			if(Geocoder.isPresent()){
				try {
					street = coder.getFromLocationName(this.end.getAddress(), 1);

					//TODO need some validation here to make sure we dont trigger an exception
					this.end.setPosition(new LatLng(street.get(0).getLatitude(), street.get(0).getLongitude()));
				} catch (Exception e) {
					TNLog.info("Unable to geocode address to latlng");
				}
			}
			
			//scenario that a device supports coder but doesnt get results or device doesnt support a coder.
			if(this.end.getPosition() == null){
				try{
					//use google service api
					com.google.code.geocoder.model.GeocodeResponse googleResponse = new com.google.code.geocoder.Geocoder(AppConfig.getInstance().getString(AppConfig.googleClientId), AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey)).geocode(new com.google.code.geocoder.GeocoderRequestBuilder().setAddress(this.end.getAddress()).getGeocoderRequest());
					final LatLng googleLatLng = new LatLng(((com.google.code.geocoder.model.GeocoderResult) googleResponse.getResults().get(0)).getGeometry().getLocation().getLat().doubleValue(), ((com.google.code.geocoder.model.GeocoderResult) googleResponse.getResults().get(0)).getGeometry().getLocation().getLng().doubleValue());
					this.end.setPosition(googleLatLng);
				}
				catch(Exception ex){
					TNLog.info("Unable to geocode address to latlng");
				}
			}
		}
		
		//check the latlng again if its null we may have to throw exception
		if(this.end.getPosition() == null){
			throw new RetryException(this.context.getString(StringResources.end_address_required), StringResources.end_address_required, Integer.valueOf(400));
		}
		
		//ensure the lat lng's are different, if not throw for route to short
		final LatLng lanLngCorner1 = this.start.getPosition();
		final LatLng addressLatLng = this.end.getPosition();
		
		// A distance of 1 or less counts as the same point and fails as too short. The addresses
		// passed on may be null when a position or reference supplied the location.
		final float distMoved = LatLngUtils.distanceBetween(LatLngUtils.toLocation(lanLngCorner1), LatLngUtils.toLocation(addressLatLng));
		if(distMoved <= 1f){
			throw new RetryException(context.getString(StringResources.route_too_short), StringResources.route_too_short, Integer.valueOf(400));
		}
		
		//at this point i think we have everything we need to build the report
		return TrafficRegistry.createRoute(this.start.getAddress(),this.end.getAddress(),this.start.getPosition(),this.end.getPosition(), this.avoidTolls);
	}
	@Override
	public final Object loadDataFromNetwork() throws RetryException, NetworkException{
		return buildRouteReport();
	}
	
}
