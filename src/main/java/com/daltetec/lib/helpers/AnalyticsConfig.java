/*
 * Six public static string keys for app screens; the fields are not final, so any code can
 * reassign them.
 */
package com.daltetec.lib.helpers;

public final class AnalyticsConfig 
{
	public static String mapHomePage 		= "map_home_page";
	public static String tripReport 		= "trip_report";
	public static String myTrips 			= "my_trips";
	public static String incidentsNearby	= "incidents_nearby";
	public static String notifications		= "notifications";
	public static String trafficReports		= "traffic_reports";
}
