/*
 * Maps style and theme names to int values through static final fields of one final class that has
 * no methods. Of its 162 fields, 156 get their value where they are declared, so they are
 * compile-time constants copied into every class that uses them. The other six are blank finals
 * filled in by the static initializer at the end, and other classes read those from this class at
 * run time. The values cover 2131099648 through 2131099809, and each number is held by exactly one
 * field.
 */
package com.daltetec.lib;

/**
 * No constructor is written, so a public default one exists. Since every member is static, code
 * reads the fields through the class name and never needs an instance; final rules out subclasses.
 */
public final class Styles {
	/**
	 * Declaration order here does not follow the numbers: Theme_PageIndicatorDefaults holds
	 * 2131099656 but comes before Theme_IAPTheme at 2131099648. The first sixteen fields together
	 * use 2131099648 to 2131099663.
	 */
	public static final int Theme_PageIndicatorDefaults = 2131099656;
	public static final int Theme_IAPTheme = 2131099648;
	public static final int WalletFragmentDefaultDetailsTextAppearance = 2131099649;
	public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131099650;
	public static final int WalletFragmentDefaultButtonTextAppearance = 2131099651;
	public static final int WalletFragmentDefaultStyle = 2131099652;
	public static final int com_facebook_loginview_default_style = 2131099653;
	public static final int com_facebook_loginview_silver_style = 2131099654;
	public static final int tooltip_bubble_text = 2131099655;
	public static final int Widget = 2131099657;
	public static final int Widget_TabPageIndicator = 2131099658;
	public static final int TextAppearance_TabPageIndicator = 2131099659;
	public static final int Widget_IconPageIndicator = 2131099660;
	public static final int Widget_Holo_CompoundButton_Switch = 2131099661;
	public static final int Widget_Holo_Light_CompoundButton_Switch = 2131099662;
	public static final int switchTextAppearance = 2131099663;		
	
	/**
	 * From here to the end, each field's value is one more than the field above it, running from
	 * 2131099664 to 2131099809. This includes the six fields set in the static initializer, so
	 * listing order matches numeric order.
	 */
	public static final int hintText = 2131099664;
	public static final int editTextLabelText = 2131099665;
	public static final int checkTermsText = 2131099666;
	public static final int ORText = 2131099667;
	public static final int forgotPasswordText = 2131099668;
	public static final int incidentCommentTimeText = 2131099669;
	public static final int incidentCommentUserNameText = 2131099670;
	public static final int incidentCommentText = 2131099671;
	public static final int headingText = 2131099672;
	public static final int videoReportButtonText = 2131099673;
	public static final int adjustMyRouteButtonText = 2131099674;
	public static final int tripNameText = 2131099675;
	/**
	 * tripTravelTimeText is given 2131099676 in the static initializer, which falls between
	 * tripNameText at 2131099675 and tripTravelTimeUnitText at 2131099677. Other classes read it
	 * at run time instead of keeping a copied number, so a change to it reaches them without
	 * recompiling them.
	 */
	public static final int tripTravelTimeText;
	public static final int tripTravelTimeUnitText = 2131099677;
	/**
	 * tripDistanceText is set to 2131099678 below. Unlike its constant neighbours, it cannot serve
	 * as a switch case label or an annotation value.
	 */
	public static final int tripDistanceText;
	public static final int tripTimeText = 2131099679;
	public static final int tripDelayText = 2131099680;
	public static final int hasTollsText = 2131099681;
	public static final int travelTimeText = 2131099682;
	public static final int tripDistanceUnitText = 2131099683;
	public static final int tripBlackBarText = 2131099684;
	public static final int incidentTitleText = 2131099685;
	public static final int incidentDescriptionText = 2131099686;
	public static final int incidentMetaDataText = 2131099687;
	public static final int routeTabTypeText = 2131099688;
	public static final int routeTabNoTimeText = 2131099689;
	public static final int routeTabTimeText = 2131099690;
	public static final int routeTabDistanceText = 2131099691;
	public static final int routeTabDistanceUnitText = 2131099692;
	public static final int fullMapRouteTypeText = 2131099693;
	public static final int fullMapRouteTimeText = 2131099694;
	public static final int fullMapRouteNoTimeText = 2131099695;
	public static final int fullMapRouteTimeUnitText = 2131099696;
	public static final int fullMapRouteDistanceText = 2131099697;
	public static final int fullMapRouteDistanceUnitText = 2131099698;
	public static final int cardTitleText = 2131099699;
	public static final int tripReportCameraTitleText = 2131099700;
	public static final int adjustTripCurrentTimeLabelText = 2131099701;
	public static final int adjustTripTimeDistanceText = 2131099702;
	public static final int adjustTripUnitText = 2131099703;
	public static final int myCameraRowTitleText = 2131099704;
	public static final int myLocationRowTitleText = 2131099705;
	public static final int myLocationRowTitleTextBlue = 2131099706;
	public static final int myLocationRowAddressText = 2131099707;
	public static final int dialogCameraTitleText = 2131099708;
	public static final int tripReportVideoTitleText = 2131099709;
	public static final int tripReportIncidentTitleText = 2131099710;
	public static final int tripReportIncidentTrafficImpactText = 2131099711;
	public static final int tripReportIncidentDescriptionText = 2131099712;
	public static final int tripReportManeuverDirectionText = 2131099713;
	public static final int tripReportManeuverDistanceTimeText = 2131099714;
	public static final int tripReportManeuverIconText = 2131099715;
	/**
	 * This blank final is given 2131099716 below, one past tripReportManeuverIconText at
	 * 2131099715.
	 */
	public static final int tripReportManeuverIconTextDark;
	public static final int directionsManeuverDirectionText = 2131099717;
	public static final int directionsManeuverDistanceTimeText = 2131099718;
	public static final int standardHeaderText = 2131099719;
	public static final int standardDetailsText = 2131099720;
	public static final int addCommentCloseTimerText = 2131099721;
	public static final int tripReportWeatherCityNameText = 2131099722;
	public static final int tripReportWeatherIconCaptionText = 2131099723;
	public static final int tripReportWeatherTempratureText = 2131099724;
	public static final int homeWeatherTempratureText = 2131099725;
	public static final int homeWeatherTempratureUnitText = 2131099726;
	public static final int fullMapWeatherCityNameText = 2131099727;
	public static final int notificationTitleText = 2131099728;
	public static final int notificationDetailsRouteNameStyle = 2131099729;
	public static final int notificationDetailsGroupTitleStyle = 2131099730;
	public static final int notificationDetailsBoldText = 2131099731;
	public static final int avoidTollsBoldText = 2131099732;
	public static final int incidentCommentDialogTitle = 2131099733;
	public static final int videosinUAOverviewLabelText = 2131099734;
	public static final int videosinUAOverviewTitleText = 2131099735;
	public static final int videosinUAVideoTitleText = 2131099736;
	public static final int annotationsText = 2131099737;
	public static final int walkthroughTitleTextStyle = 2131099738;
	public static final int walkthroughDescriptionTextStyle = 2131099739;
	public static final int walkthroughDescriptionBoldTextStyle = 2131099740;
	public static final int hearAboutUsOptiontitleTextStyle = 2131099741;
	public static final int standardButtonStyle = 2131099742;
	public static final int standardHighlightedButtonStyle = 2131099743;
	public static final int walkthroughButtonStyle = 2131099744;
	public static final int tripReportButtonStyle = 2131099745;
	public static final int tripReportButtonDetailsStyle = 2131099746;
	public static final int welcomeLoginWelcomeText = 2131099747;
	public static final int welcomeLoginRegisterToGetMostText = 2131099748;
	public static final int welcomeLoginWhyText = 2131099749;
	public static final int welcomeLoginWhyListItemText = 2131099750;
	public static final int orangeButtonStyle = 2131099751;
	public static final int facebookButtonStyle = 2131099752;
	public static final int marketingButton = 2131099753;
	public static final int newFacebookButtonStyle = 2131099754;
	public static final int registerButtonStyle = 2131099755;
	public static final int existingAccountButtonStyle = 2131099756;
	public static final int EditTextWidgetsTheme = 2131099757;
	public static final int AutoCompleteTextWidgetsTheme = 2131099758;
	public static final int nowCardStyle = 2131099759;
	public static final int CustomHeaderTitleStyle = 2131099760;
	public static final int FlyoutHeaderTitleStyle = 2131099761;
	public static final int CustomHeaderRightButtonStyle = 2131099762;
	public static final int FlyoutHeaderRightButtonStyle = 2131099763;
	public static final int ReportIncidentListStyle = 2131099764;
	public static final int ReportIncidentTitleStyle = 2131099765;
	public static final int MenuItemTitleStyle = 2131099766;
	public static final int MenuItemInfoTextStyle = 2131099767;
	public static final int CustomCirclePageIndicator = 2131099768;
	public static final int SlidingMenuListStyle = 2131099769;
	/**
	 * textAppearanceLoading is set to 2131099770 in the static initializer, between
	 * SlidingMenuListStyle at 2131099769 and textAppearanceTWNHeader at 2131099771.
	 */
	public static final int textAppearanceLoading;
	public static final int textAppearanceTWNHeader = 2131099771;
	public static final int lightBlueButtonStyle = 2131099772;
	public static final int darkBlueButtonStyle = 2131099773;
	public static final int SpinnerCustomTheme = 2131099774;
	public static final int SpinnerDropDownItemCustomTheme = 2131099775;
	public static final int textAppearanceForRegisterWithUsTitle = 2131099776;
	public static final int textAppearanceForRegisterWithUs = 2131099777;
	public static final int ugcButton = 2131099778;
	public static final int Widget_Button_Toggle = 2131099779;
	public static final int ugcRadioGroupStyle = 2131099780;
	public static final int ugcDirectionRadioGroupStyle = 2131099781;
	public static final int ugcActionsRadioGroupStyle = 2131099782;
	public static final int ugcWeatherRadioGroupStyle = 2131099783;
	public static final int spot1RadioGroup = 2131099784;
	public static final int spot2RadioGroup = 2131099785;
	public static final int spot3RadioGroup = 2131099786;
	public static final int impactRadioGroup = 2131099787;
	public static final int radarRadioGroup = 2131099788;
	public static final int sceneRadioGroup = 2131099789;
	public static final int floodingRadioGroup = 2131099790;
	public static final int icyRadioGroup = 2131099791;
	public static final int windRadioGroup = 2131099792;
	public static final int rainRadioGroup = 2131099793;
	public static final int visibilityRadioGroup = 2131099794;
	public static final int snowRadioGroup = 2131099795;
	public static final int ReportIncidentListButtonStyle = 2131099796;
	public static final int ButtonStyle = 2131099797;
	public static final int ActionBar = 2131099798;
	public static final int CustomWindowTitleBackground = 2131099799;
	public static final int CustomTheme = 2131099800;
	/**
	 * CustomDialogTheme gets 2131099801 below, following CustomTheme at 2131099800 and preceding
	 * CustomThemeNoHeader at 2131099802.
	 */
	public static final int CustomDialogTheme;
	public static final int CustomThemeNoHeader = 2131099802;
	public static final int WhiteLabelThemeSplash = 2131099803;
	public static final int CustomThemeSplash = 2131099804;
	public static final int CustomThemeNoWindow = 2131099805;
	public static final int CustomThemeTranslucentWindow = 2131099806;
	/**
	 * This is the last of the six blank finals, given 2131099807 below. The compiler rejects the
	 * class if any of the six is left unassigned or is assigned twice in that block.
	 */
	public static final int CustomDialogThemeNoWindow;
	public static final int FullMapTheme = 2131099808;
	public static final int VideoPlayerTheme = 2131099809;

	// Assigned at class initialization, so these are not compile-time constants.
	static {
		// Assignments here follow name order rather than declaration order. That is harmless,
		// because no assignment reads another field, but each line must name one of the six blank
		// finals above.
		CustomDialogTheme = 2131099801;
		CustomDialogThemeNoWindow = 2131099807;
		textAppearanceLoading = 2131099770;
		tripDistanceText = 2131099678;
		tripReportManeuverIconTextDark = 2131099716;
		tripTravelTimeText = 2131099676;
	}
}
