/*
 * Gathers the fixed names that analytics calls take: int slot numbers for tracked variables, and
 * strings grouped by screen for pages, events, categories, actions and labels. Every member is a
 * public static final compile-time constant. Java inlines such values into any class that reads
 * them, so a changed value reaches those classes only when they are recompiled. Many strings have
 * a "section:detail" shape, and several constants share one value. Equal constant strings are
 * interned, so such constants are the same String object as well as equal.
 */
package com.daltetec.lib.analytics;

/**
 * Names handed to AnalyticsTracker: page, event, category, action and label strings, and the slot
 * numbers of the tracked variables. The *_FORMAT / *Format strings take one %s argument.
 */
public final class AnalyticsEvents {

	// Variable slots (AnalyticsTracker.trackVariable / trackTwoVariables); each one is a separate slot
	public static final int CAMERA_CATEGORY = 1;
	/**
	 * The slots run from 1 to 15 with no gaps or repeats. A new slot needs a number outside that
	 * range, for example 16, to stay separate from the others.
	 */
	public static final int FAVOURITE_VARIABLE = 2;
	public static final int FOLLOW_ME_CATEGORY = 3;
	public static final int HOME_CATEGORY = 4;
	public static final int HOME_SCREEN = 5;
	public static final int MAP_CATEGORY = 6;
	public static final int REPORT_INCIDENT_CATEGORY = 7;
	public static final int SCREEN_OPENED = 8;
	/**
	 * From here the slot names switch to lower camel case, but they are still ints in the same
	 * numbering.
	 */
	public static final int cameraViewKey = 9;
	public static final int createRouteAction = 10;
	public static final int followMeKey = 11;
	public static final int mapLayerKey = 12;
	public static final int reportIncidentKey = 13;
	public static final int switchRouteAction = 14;
	public static final int gcmStatus = 15;

	// Notifications
	public static final String CATEGORY = "push notification";
	/**
	 * ACTION_NOTIFICATION and ACTION_NOTIFICATION_OPENED differ only in their last word, received
	 * versus opened. CATEGORY and CATEGORY_NOTIFICATION are two distinct category names.
	 */
	public static final String ACTION_NOTIFICATION = "notification received";
	/**
	 * LABEL_DELAY and LABEL_INCIDENT hold the same text as DELAY_LABEL and INCIDENT_LABEL of the
	 * alert settings group. They are therefore equal, and even the same interned String.
	 */
	public static final String LABEL_DELAY = "delay";
	public static final String LABEL_INCIDENT = "incident";
	public static final String CATEGORY_NOTIFICATION = "notification";
	public static final String ACTION_NOTIFICATION_OPENED = "notification opened";
	public static final String LABEL_DELAY_NOTIFICATION = "delay notification";
	public static final String LABEL_INCIDENT_NOTIFICATION = "incident notification";
	/**
	 * The notification* strings carry the "notifications:" prefix; notificationsEvent alone has no
	 * suffix.
	 */
	public static final String notificationSelectedEvent = "notifications:notification selected";
	public static final String notificationsEvent = "notifications";
	public static final String notificationsEventKey = "notifications:list";
	public static final String notificationsEventValue = "notifications:viewed";
	/**
	 * gcmEnabled and gcmDisabled give the two states of the push setting as text.
	 */
	public static final String gcmEnabled = "push enabled";
	public static final String gcmDisabled = "push disabled";

	// Alert settings
	public static final String ALERT_SETTINGS_CATEGORY = "alert settings";
	/**
	 * The alert saved labels come in plain and push forms. Each push form puts "push " in front of
	 * the plain one, so "incident" becomes "push incident".
	 */
	public static final String ALERT_SAVED_ACTION = "alert saved";
	public static final String INCIDENT_AND_DELAY_LABEL = "incident and delay";
	public static final String INCIDENT_LABEL = "incident";
	public static final String DELAY_LABEL = "delay";
	public static final String PUSH_INCIDENT_AND_DELAY_LABEL = "push incident and delay";
	public static final String PUSH_INCIDENT_LABEL = "push incident";
	public static final String PUSH_DELAY_LABEL = "push delay";
	/**
	 * NOTIFICATION_DETAILS_CATEGORY and NOTIFICATION_DETAILS_LABEL are equal strings; only the
	 * action differs, ending in "viewed".
	 */
	public static final String NOTIFICATION_DETAILS_CATEGORY = "notification details";
	public static final String NOTIFICATION_DETAILS_ACTION = "notification details viewed";
	public static final String NOTIFICATION_DETAILS_LABEL = "notification details";

	// Create trip
	public static final String CATEGORY_CREATE_TRIP = "create trip";
	public static final String ACTION_OPEN_CREATE_TRIP = "open create trip";
	public static final String LABEL_EXTERNAL_LOCATION = "external location";
	public static final String CREATE_TRIP_BUTTON = "create trip button";
	public static final String CREATE_TRIP_SCREEN = "create trip screen";
	/**
	 * createTripClickCategory equals CATEGORY_CREATE_TRIP and newTripSection, all "create trip",
	 * so each compares equal to the others.
	 */
	public static final String createTripClickAction = "create trip:create tapped";
	public static final String createTripClickCategory = "create trip";
	public static final String createRouteCategory = "create trip:create route";
	public static final String switchRouteCategory = "create trip:switch addresses";
	public static final String newTripPage = "create trip:new trip";
	public static final String newTripSection = "create trip";
	/**
	 * newTripPage, newTripSubsection and newTripScreenPage hold the same "create trip:new trip";
	 * only newTripScreenEvent adds " screen".
	 */
	public static final String newTripSubsection = "create trip:new trip";
	public static final String newTripScreenEvent = "create trip:new trip screen";
	public static final String newTripScreenPage = "create trip:new trip";
	public static final String newTripScreenAction = "create trip:new trip viewed";
	public static final String tripCreated = "create trip:trip created";
	/**
	 * tripCreatedAvoidTolls is tripCreated with " avoid tolls" appended. The trip kind pair below
	 * instead swaps "standard" for "avoid tolls".
	 */
	public static final String tripCreatedAvoidTolls = "create trip:trip created avoid tolls";
	public static final String standardTrip = "create trip:standard trip";
	public static final String avoidTollsTrip = "create trip:avoid tolls trip";
	/**
	 * alternativeRouteYes and alternativeRouteNo are the two answers and differ only in their
	 * final word.
	 */
	public static final String alternativeRouteYes = "create trip:alternative route yes";
	public static final String alternativeRouteNo = "create trip:alternative route no";

	// My trips
	public static final String MY_TRIPS_CATEGORY = "my trips";
	/**
	 * MY_TRIPS_CATEGORY, MY_TRIPS_PAGE and MY_TRIPS_SECTION all hold "my trips", as does
	 * menuMyTrips of the sliding menu group.
	 */
	public static final String MY_TRIPS_PAGE = "my trips";
	public static final String MY_TRIPS_SECTION = "my trips";
	public static final String MY_TRIPS_LABEL = "my trips viewed";
	public static final String NEW_TRIP_ACTION = "new trip";
	public static final String REMOVE_TRIP_ACTION = "remove trip";

	// Trip report
	public static final String TRIP_REPORT_CATEGORY = "trip report";
	/**
	 * The trip report strings mix both naming styles. TRIP_REPORT_CATEGORY, tripReportCategory,
	 * tripReportScreenCategory and tripReportScreenLabel all equal "trip report".
	 */
	public static final String TRIP_REPORT_EVENT = "trip report:opened from incident";
	public static final String TRIP_REPORT_VIDEOS = "trip report:videos";
	public static final String VIDEOS_CATEGORY = "videos";
	/**
	 * VIDEOS_CATEGORY equals videosCategory and videosScreenCategory of the videos group.
	 */
	public static final String OVERVIEW_VIDEO_AVAILABLE = "overview video available";
	public static final String ROUTE_VIDEOS_AVAILABLE = "route videos available";
	public static final String SMART_ROUTE_ACTION = "smart route";
	public static final String SMART_ROUTE_CREATED = "smart route created";
	/**
	 * SMART_ROUTE_PLAYLIST and BASIC_ROUTE_PLAYLIST differ only in smart versus basic, like
	 * SMART_ROUTE_DIRECTIONS and BASIC_ROUTE_DIRECTIONS do.
	 */
	public static final String SMART_ROUTE_PLAYLIST = "trip report:smart route playlist";
	public static final String BASIC_ROUTE_PLAYLIST = "trip report:basic route playlist";
	public static final String ROUTE_STEP_CLICK = "trip report:route step tapped";
	public static final String ROUTE_STEP_LABEL = "route step";
	public static final String tripReportCategory = "trip report";
	public static final String tripReportScreenCategory = "trip report";
	public static final String tripReportScreenAction = "trip report viewed";
	public static final String tripReportScreenLabel = "trip report";
	public static final String tripReportIncidentPage = "trip report:report incident";
	public static final String refreshTripReportPage = "trip report:refresh";
	public static final String incidentsCardAction = "incidents card shown";
	public static final String incidentsCardLabel = "incidents card";
	public static final String weatherCityAction = "weather city tapped";
	public static final String adjustRouteAction = "adjust route";
	/**
	 * These two sit in the trip report group but carry the "adjust trip:" prefix of the adjust
	 * trip group.
	 */
	public static final String ALTERNATIVE_ROUTE_ACCEPTED = "adjust trip:alternative route accepted";
	public static final String ALTERNATIVE_ROUTE_REJECTED = "adjust trip:alternative route rejected";

	// Adjust trip
	public static final String ADJUST_TRIP_PAGE = "adjust trip";
	/**
	 * ADJUST_TRIP_SECTION is "trip report", not "adjust trip". ADJUST_TRIP_SOURCE joins the two as
	 * "trip report:adjust trip".
	 */
	public static final String ADJUST_TRIP_SECTION = "trip report";
	public static final String ADJUST_TRIP_SOURCE = "trip report:adjust trip";
	/**
	 * The two route saved strings differ only in their ending, avoid tolls versus tolls allowed.
	 */
	public static final String ROUTE_SAVE_AVOID_TOLLS = "adjust trip:route saved avoid tolls";
	public static final String ROUTE_SAVE_TOLLS_ALLOWED = "adjust trip:route saved tolls allowed";

	// Trip map (full map of a trip report)
	public static final String tripMapEvent = "trip map";
	/**
	 * tripMapKey nests the trip map under "trip report:", while the strings below use "trip map:"
	 * as their own prefix.
	 */
	public static final String tripMapKey = "trip report:trip map";
	public static final String tripMapValue = "trip map viewed";
	/**
	 * The layer strings come in smart route and regular route pairs for weather, videos, cameras
	 * and incidents, eight strings in all.
	 */
	public static final String weatherSmartRoute = "trip map:weather smart route";
	public static final String weatherRegularRoute = "trip map:weather regular route";
	public static final String videosSmartRoute = "trip map:videos smart route";
	public static final String videosRegularRoute = "trip map:videos regular route";
	public static final String camerasSmartRoute = "trip map:cameras smart route";
	public static final String camerasRegularRoute = "trip map:cameras regular route";
	public static final String incidentsSmartRoute = "trip map:incidents smart route";
	public static final String incidentsRegularRoute = "trip map:incidents regular route";
	public static final String followMeEnabled = "trip map:follow me on";
	public static final String followMeDisabled = "trip map:follow me off";
	public static final String followMeOpenSettings = "trip map:follow me open location settings";
	public static final String followMePage = "trip map:follow me";
	public static final String reportIncidentFromTripMap = "trip map:report incident";
	/**
	 * This takes one %s: String.format(cameraViewFormat, "A1") gives "trip map:camera viewed:A1",
	 * the trip map form of CAMERA_VIEWED_FORMAT.
	 */
	public static final String cameraViewFormat = "trip map:camera viewed:%s";

	// Directions
	public static final String DIRECTIONS_CATEGORY = "directions";
	/**
	 * DIRECTIONS_CATEGORY, DIRECTIONS_SCREEN and directions all hold "directions", the same value
	 * as directionsMapSection.
	 */
	public static final String DIRECTIONS_SCREEN = "directions";
	public static final String DIRECTIONS_LIST = "directions list";
	public static final String DIRECTIONS_MANEUVER_TAPPED = "directions:maneuver tapped";
	public static final String SMART_ROUTE = "smart route";
	public static final String BASIC_ROUTE = "basic route";
	public static final String SMART_ROUTE_DIRECTIONS = "directions:smart route";
	public static final String BASIC_ROUTE_DIRECTIONS = "directions:basic route";
	public static final String directions = "directions";
	/**
	 * map, directionsMapSubsection and directionsMapPage are all "directions:map".
	 * directionsMapCategory and directionsMapScreen are "directions map", with a space rather than
	 * a colon, so the two sets never compare equal.
	 */
	public static final String map = "directions:map";
	public static final String directionsMapCategory = "directions map";
	public static final String directionsMapScreen = "directions map";
	public static final String directionsMapSection = "directions";
	public static final String directionsMapSubsection = "directions:map";
	public static final String directionsMapPage = "directions:map";
	public static final String markerSelectedAction = "maneuver marker selected";
	public static final String stepSelectedAction = "step selected";

	// Map home
	public static final String HOME_VIEWED = "home viewed";
	/**
	 * The four layer names share the " layer" suffix; unlike the trip map ones, they carry no
	 * prefix and no route kind.
	 */
	public static final String INCIDENTS_LAYER = "incidents layer";
	public static final String CAMERAS_LAYER = "cameras layer";
	public static final String VIDEOS_LAYER = "videos layer";
	public static final String WEATHER_LAYER = "weather layer";
	/**
	 * FOLLOW_ME_ON and FOLLOW_ME_OFF match followMeEnabled and followMeDisabled without the "trip
	 * map:" prefix. FOLLOW_ME_PAGE uses "home:" where followMePage uses "trip map:".
	 */
	public static final String FOLLOW_ME_ON = "follow me on";
	public static final String FOLLOW_ME_OFF = "follow me off";
	public static final String FOLLOW_ME_PAGE = "home:follow me";
	public static final String LOCATION_SETTINGS_OPEN = "location settings open";
	public static final String LOCATION_SETTINGS_CANCEL = "location settings cancel";
	public static final String REPORT_INCIDENT_BUTTON = "report incident button";
	public static final String VIDEO_MARKER = "video marker";
	public static final String VIDEO_PLAYER_SCREEN = "video player screen";
	/**
	 * This takes one %s: String.format(CAMERA_VIEWED_FORMAT, "A1") gives "camera viewed:A1". An
	 * extra argument is ignored, while a missing one throws MissingFormatArgumentException.
	 */
	public static final String CAMERA_VIEWED_FORMAT = "camera viewed:%s";
	public static final String FAVOURITE_ADD_VALUE = "camera added to favourites";

	// Incidents
	public static final String INCIDENT_LIST = "incident list";
	public static final String INCIDENT_DETAILS = "incident details";
	public static final String INCIDENT_ADD_COMMENT = "add comment";
	public static final String INCIDENT_ITEM_CLICK = "incident item tapped";
	public static final String INCIDENT_ITEM_LABEL = "incident item";
	/**
	 * String.format(INCIDENT_PAGE_FORMAT, "crash") gives "incident details:crash". Its prefix
	 * equals INCIDENT_DETAILS and INCIDENT_EVENT_CATEGORY.
	 */
	public static final String INCIDENT_PAGE_FORMAT = "incident details:%s";
	public static final String INCIDENT_EVENT_CATEGORY = "incident details";
	public static final String INCIDENT_EVENT_ACTION = "incident details viewed";
	public static final String COMMENT_ADDED = "incident details:comment added";
	public static final String reportIncidentEvent = "report incident";
	/**
	 * reportIncidentTypeFormat turns an argument such as "crash" into "report incident:crash",
	 * whose prefix is reportIncidentEvent.
	 */
	public static final String reportIncidentTypeFormat = "report incident:%s";

	// Videos and cameras
	public static final String VIDEO_CLICK = "video tapped";
	/**
	 * VIDEO_CLICK_FORMAT is VIDEO_CLICK plus ":%s", so String.format(VIDEO_CLICK_FORMAT, "7")
	 * gives "video tapped:7".
	 */
	public static final String VIDEO_CLICK_FORMAT = "video tapped:%s";
	public static final String videosCategory = "videos";
	public static final String videosScreenCategory = "videos";
	public static final String videosScreenAction = "videos viewed";
	public static final String videosScreenLabel = "traffic videos";
	/**
	 * The list and marker play formats each take one %s and differ only in their first word.
	 */
	public static final String videoListPlayFormat = "video list play:%s";
	public static final String videoMarkerPlayFormat = "video marker play:%s";
	public static final String overviewPlay = "videos:overview play";
	public static final String overviewShownAction = "overview shown";
	public static final String overviewShownLabel = "overview video";
	/**
	 * myCamerasScreen, myCamerasCategory and myCamerasLabel are all "my cameras", equal to
	 * menuMyCameras below.
	 */
	public static final String myCamerasScreen = "my cameras";
	public static final String myCamerasCategory = "my cameras";
	public static final String myCamerasAction = "my cameras viewed";
	public static final String myCamerasLabel = "my cameras";

	// Sliding menu
	public static final String slidingMenu = "sliding menu";
	/**
	 * The menu strings are bare item names with no "sliding menu:" prefix. menuMyTrips,
	 * menuMyCameras and menuNotifications equal strings of other groups.
	 */
	public static final String menuHome = "home";
	public static final String menuMyTrips = "my trips";
	public static final String menuIncidents = "incidents";
	public static final String menuTrafficReports = "traffic reports";
	public static final String menuMyCameras = "my cameras";
	public static final String menuMyLocations = "my locations";
	public static final String menuNotifications = "notifications";
	public static final String menuMyAccount = "my account";
	public static final String menuSettings = "settings";
	public static final String menuInformation = "information";

	// Information
	public static final String menuEvent = "information:menu";
	/**
	 * menuCategory and infoCategory both hold "information", and each *Event string puts that word
	 * and a colon in front.
	 */
	public static final String menuCategory = "information";
	public static final String menuLabel = "menu";
	public static final String helpEvent = "information:help";
	public static final String creditsEvent = "information:credits";
	public static final String userAgreementEvent = "information:user agreement";
	public static final String privacyPolicyEvent = "information:privacy policy";
	public static final String infoCategory = "information";
	public static final String aboutLabel = "about";
	public static final String legalLabel = "legal";

	// Sign in / sign up / welcome
	public static final String signInEvent = "sign in";
	/**
	 * signInVariable, signInSignUpCategory and SIGN_UP_CATEGORY are all "account", the prefix that
	 * the tap events and signUpCompleted also use.
	 */
	public static final String signInVariable = "account";
	public static final String signInValue = "sign in viewed";
	public static final String signInTapEvent = "account:sign in tapped";
	public static final String newAccountTapEvent = "account:new account tapped";
	public static final String termsTapEvent = "account:terms tapped";
	public static final String signInSignUpEvent = "sign in or sign up";
	public static final String signInSignUpCategory = "account";
	public static final String signInSignUpLabel = "sign in or sign up viewed";
	public static final String signUpCompleted = "account:sign up completed";
	public static final String SIGN_UP_EVENT = "sign up";
	public static final String SIGN_UP_CATEGORY = "account";
	public static final String SIGN_UP_LABEL = "sign up viewed";
	/**
	 * WELCOME_PAGE_VIEW and WELCOME_PAGE_SECTION are both "welcome". The four "welcome:" strings
	 * add facebook, login, register and skip.
	 */
	public static final String WELCOME_PAGE_VIEW = "welcome";
	public static final String WELCOME_PAGE_SECTION = "welcome";
	public static final String WELCOME_PAGE_NAME = "welcome viewed";
	public static final String WELCOME_FACEBOOK = "welcome:facebook";
	public static final String WELCOME_LOGIN = "welcome:login";
	public static final String WELCOME_REGISTER = "welcome:register";
	public static final String WELCOME_SKIP = "welcome:skip";

	// Splash
	public static final String SPLASH_SCREEN_EVENT = "splash";
	/**
	 * SPLASH_SCREEN_EVENT and SPLASH_SCREEN_CHANNEL hold the same "splash", while the page name is
	 * "splash screen".
	 */
	public static final String SPLASH_SCREEN_PAGE = "splash screen";
	public static final String SPLASH_SCREEN_CHANNEL = "splash";
}
