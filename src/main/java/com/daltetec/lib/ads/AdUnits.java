/*
 * Holds the ad unit names used by the app's screens and turns one into a full ad unit path for the
 * current build. For partner builds, adUnitPath joins the widgets prefix, the environment's AWS
 * path and the name. Otherwise it joins the mobile prefix and the name. For example, with an AWS
 * path of p, menu gives the widgets prefix followed by "p/menu".
 */
package com.daltetec.lib.ads;

import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.incident.TNLog;

public final class AdUnits {
	
	private static String widgetsPathPrefix = "/NETWORK_CODE/widgets-app.example/";
	private static String mobilePathPrefix = "/NETWORK_CODE/mobileapp-app.example/";
	
	/**
	 * These names are public, non-final statics, so any code can reassign one and change later
	 * lookups.
	 */
	public static String menu = "menu";
	public static String accountInformation = "account_information";
	public static String signin = "signin";
	public static String signup = "signup";
	public static String signInUp = "sign_in_up"; 
	
	public static String incidentsNearby = "incidents_nearby";
	public static String incidentsNearbyDetails = "incidents_nearby_details";
	public static String myTrips = "my_trips";
	public static String myCameras = "my_cameras"; 
	public static String myLocations = "my_locations";

	public static String newTrip = "new_trip";
	public static String reportIncidentFlyout = "report_incident_flyout";

	public static String drawerMenu = "drawer_menu";
	public static String videos = "videos";
	public static String myAlerts = "my_alerts";
	public static String editTrip = "edit_trip";
	
	public static String homeScreenMap = "home_screen_map";
	public static String tripReportMap = "trip_report_map";

	public static String directions = "directions";
	public static String directionsMap = "directions_map";
	
	public static String adUnitPath(String activity){
		if(Environment.getInstance().isPartnerFlag()){
			TNLog.info("ad unit id:"+widgetsPathPrefix+Environment.getInstance().getAwsPath()+"/"+activity);
			 return widgetsPathPrefix+Environment.getInstance().getAwsPath()+"/"+activity;
	}
		 return mobilePathPrefix+activity;
	}

}
