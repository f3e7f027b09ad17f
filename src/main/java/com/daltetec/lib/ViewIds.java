/*
 * Gathers int ids as compile-time constants: two keys for attaching extra objects to a view
 * through View.setTag(int, Object), then a long run of further ids. The class declares no methods
 * and holds no mutable state. Each field is a static final int with a constant initializer, so
 * javac copies the number into every class that reads it, and a changed value reaches a caller
 * only after that caller is recompiled. The values are written as literals, so they stay correct
 * only while the resource table assigns the same numbers; an id that no longer matches makes
 * findViewById return null.
 */
package com.daltetec.lib;

// Resource ids of the views and attribute values, plus the keys used for view tags
public final class ViewIds
{
	// keys for View.setTag(int, Object)
	public static final int TAG_KEY_DATA = 0x7f080023;
	/**
	 * This key and TAG_KEY_DATA differ (0x7f080024 and 0x7f080023), so one view can carry two tag
	 * objects side by side, and getTag with one key never returns what was stored under the other.
	 * View.setTag(int, Object) throws IllegalArgumentException for keys that are not application
	 * resource ids, so replacing either value with a small literal such as 1 or 2 would make every
	 * setTag call using it fail.
	 */
	public static final int TAG_KEY_FLAG = 0x7f080024;

    /**
     * From here to the end the fields are ordered by name in character-code order, where digits
     * come before upper case, upper case before the underscore and the underscore before lower
     * case, not by value: activityRoot holds 0x7f080028 while the next name, adViewWarpper, holds
     * 0x7f08002a. A new entry takes its place by name, and its number has to come from the
     * resources, not from its neighbours.
     */
    public static final int activityRoot = 0x7f080028;
    public static final int adViewWarpper = 0x7f08002a;
    /**
     * A view found through one of these ids is only there after the layout that declares it has
     * been set or inflated; before that, or when the id belongs to another layout, findViewById
     * returns null, and a caller that uses the result at once fails with a NullPointerException.
     */
    public static final int addLocationMap = 0x7f0800e4;
    public static final int address = 0x7f0800e8;
    public static final int adjustRouteMainScrollView = 0x7f0800ea;
    /**
     * back_button, button_bar, next_button and skip_button hold 0x7f08018c, 0x7f08018b, 0x7f08018e
     * and 0x7f08018d, so four neighbouring values end up far apart in this list; searching by
     * value is the quicker way to see which ids share a block.
     */
    public static final int back_button = 0x7f08018c;
    public static final int barTopDivider = 0x7f0801e8;
    public static final int bidon = 0x7f0801c1;
    /**
     * book_now, buy_now and buy_with_google hold 0x7f080010, 0x7f08000f and 0x7f08000e, so their
     * order by value is the reverse of their order here; code that compared them numerically would
     * find buy_with_google smallest.
     */
    public static final int book_now = 0x7f080010;
    public static final int bookmarkA = 0x7f08002f;
    public static final int bookmarkB = 0x7f080032;
    public static final int bookmarkMapBg = 0x7f0800e2;
    public static final int bookmarkNameLayout = 0x7f0800e3;
    public static final int bottom = 0x7f080018;
    /**
     * A click handler can switch on View.getId() with these constants as case labels, because each
     * is a constant expression; javac rejects such a switch if two of its labels evaluate to the
     * same number.
     */
    public static final int buttonAddPinPoint = 0x7f0800fb;
    public static final int buttonAdjustRoute = 0x7f08009b;
    public static final int buttonCancelRecording = 0x7f0800d8;
    public static final int buttonCloseTimer = 0x7f0800cc;
    public static final int buttonDeleteComment = 0x7f08015f;
    public static final int buttonDeleteIncident = 0x7f080169;
    public static final int buttonDismiss = 0x7f0801ea;
    public static final int buttonDoneRecoding = 0x7f0800d9;
    public static final int buttonDownloadTWNApp = 0x7f0800b4;
    public static final int buttonFacebook = 0x7f0801ac;
    public static final int buttonFlagComment = 0x7f080160;
    public static final int buttonGone = 0x7f0800e1;
    public static final int buttonLeft = 0x7f0801fa;
    public static final int buttonLogin = 0x7f0800be;
    public static final int buttonLogout = 0x7f080172;
    public static final int buttonNewAccount = 0x7f0801ab;
    public static final int buttonRecordMemo = 0x7f0800c6;
    public static final int buttonRegister = 0x7f0800bf;
    public static final int buttonRight = 0x7f080134;
    public static final int buttonSave = 0x7f0800fc;
    public static final int buttonSend = 0x7f0800ce;
    public static final int buttonSignIn = 0x7f0801ad;
    public static final int buttonStillThere = 0x7f080123;
    public static final int buttonTWNMobileWeb = 0x7f0800b3;
    public static final int buttonTakePic = 0x7f0800c9;
    public static final int buttonUpgrade = 0x7f0801eb;
    public static final int button_bar = 0x7f08018b;
    public static final int buyButton = 0x7f08000a;
    public static final int buy_now = 0x7f08000f;
    public static final int buy_with_google = 0x7f08000e;
    /**
     * Each ...OverlayTriggerWrapper value sits one below an imageButton value:
     * camerasOverlayTriggerWrapper 0x7f08005a and imageButtonCameras 0x7f08005b, and likewise
     * incidents (0x7f080058, 0x7f080059), videos (0x7f08005c, 0x7f08005d) and weather (0x7f08005e,
     * 0x7f08005f). Nothing in this class links the pairs, so code has to name both constants
     * rather than add 1 to one of them.
     */
    public static final int camerasOverlayTriggerWrapper = 0x7f08005a;
    public static final int camerasViewpager = 0x7f0800a9;
    public static final int checkterm = 0x7f0801b9;
    public static final int checkupdates = 0x7f080170;
    public static final int classic = 0x7f080011;
    /**
     * The com_facebook_ entries from here on cover 0x7f080108 to 0x7f080121 in scattered order,
     * twenty-five values out of the twenty-six in that span; the one left over, 0x7f080117,
     * belongs to picker_subtitle, which sorts elsewhere because its name lacks the prefix. These
     * numbers change together with any layout that declares them.
     */
    public static final int com_facebook_body_frame = 0x7f08011a;
    public static final int com_facebook_button_xout = 0x7f08011c;
    public static final int com_facebook_login_activity_progress_bar = 0x7f08010a;
    public static final int com_facebook_picker_activity_circle = 0x7f080109;
    public static final int com_facebook_picker_checkbox = 0x7f08010c;
    public static final int com_facebook_picker_checkbox_stub = 0x7f080110;
    public static final int com_facebook_picker_divider = 0x7f080114;
    public static final int com_facebook_picker_done_button = 0x7f080113;
    public static final int com_facebook_picker_image = 0x7f08010d;
    public static final int com_facebook_picker_list_section_header = 0x7f080111;
    public static final int com_facebook_picker_list_view = 0x7f080108;
    public static final int com_facebook_picker_profile_pic_stub = 0x7f08010e;
    public static final int com_facebook_picker_row_activity_circle = 0x7f08010b;
    public static final int com_facebook_picker_search_text = 0x7f080119;
    public static final int com_facebook_picker_title = 0x7f08010f;
    public static final int com_facebook_picker_title_bar = 0x7f080116;
    public static final int com_facebook_picker_title_bar_stub = 0x7f080115;
    public static final int com_facebook_picker_top_bar = 0x7f080112;
    public static final int com_facebook_search_bar_view = 0x7f080118;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f08011e;
    public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f08011d;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f08011b;
    public static final int com_facebook_usersettingsfragment_login_button = 0x7f080121;
    public static final int com_facebook_usersettingsfragment_logo_image = 0x7f08011f;
    public static final int com_facebook_usersettingsfragment_profile_name = 0x7f080120;
    /**
     * Ids need not be unique within a view hierarchy: if the layout holding commentTextWrapper is
     * inflated several times under one parent, findViewById on that parent returns only the first
     * match, so a lookup has to start from the view that encloses the wanted copy.
     */
    public static final int commentActionsWrapper = 0x7f08015e;
    public static final int commentContentWrapper = 0x7f08015b;
    public static final int commentTextWrapper = 0x7f08015c;
    public static final int content_frame = 0x7f08003b;
    public static final int createRoute = 0x7f080039;
    public static final int customViewWrapper = 0x7f08012d;
    public static final int detailsWrapper = 0x7f08014c;
    /**
     * dialogFormMainWrapper and dialogTitleWrapper are consecutive (0x7f0800c1, 0x7f0800c2), as
     * are the recording pair (0x7f0800d0, 0x7f0800d1) and the thanks pair (0x7f0800db,
     * 0x7f0800dc); the closeness is a fact of these numbers only and gives no link that code could
     * rely on.
     */
    public static final int dialogFormMainWrapper = 0x7f0800c1;
    public static final int dialogRecordingMainWrapper = 0x7f0800d0;
    public static final int dialogRecordingTitleWrapper = 0x7f0800d1;
    public static final int dialogThanksMainWrapper = 0x7f0800db;
    public static final int dialogThanksTitleWrapper = 0x7f0800dc;
    public static final int dialogTitleWrapper = 0x7f0800c2;
    public static final int distance = 0x7f0800f7;
    public static final int distanceText = 0x7f080146;
    public static final int dragbutton = 0x7f08017b;
    public static final int editTextComment = 0x7f0800c4;
    public static final int editTextRouteName = 0x7f0800ef;
    public static final int emaillogin = 0x7f08019f;
    public static final int endB = 0x7f080031;
    /**
     * fling, slide, slideRight and slideLeft hold 0x7f08001f to 0x7f080022; slideRight
     * (0x7f080021) is below slideLeft (0x7f080022) although it comes after it here, so name order
     * and value order differ even inside this small set.
     */
    public static final int fling = 0x7f08001f;
    public static final int forgotpassword = 0x7f0801a4;
    public static final int frame = 0x7f08016d;
    public static final int frameLayoutActionsWrapper = 0x7f080198;
    public static final int frameLayoutFlyoutHeaderWrapper = 0x7f080136;
    public static final int frameLayoutKeyboardOverlay = 0x7f08013a;
    public static final int frameLayoutMapWrapper = 0x7f0800f8;
    public static final int frameLayoutOverViewActionsWrapper = 0x7f0801f2;
    public static final int frameLayoutOverViewVideoThumbWrapper = 0x7f0801ee;
    public static final int frameLayoutPoweredByWrapper = 0x7f0801c3;
    public static final int frameLayoutProfilePicWrapper = 0x7f08016e;
    public static final int frameLayoutRouteNameInsideWrapper = 0x7f080095;
    public static final int frameLayoutRouteTimeDistanceWrapper = 0x7f08004e;
    public static final int frameLayoutVideoThumbWrapper = 0x7f080194;
    /**
     * margin, fullscreen and selected_view hold 0x7f08001c, 0x7f08001d and 0x7f08001e, between
     * right at 0x7f08001b and fling at 0x7f08001f, so one run of consecutive values mixes names
     * from every part of the alphabet.
     */
    public static final int fullscreen = 0x7f08001d;
    public static final int grayscale = 0x7f080012;
    /**
     * holo_dark and holo_light are 0x7f080005 and 0x7f080006, and production, sandbox and
     * strict_sandbox follow at 0x7f080007 to 0x7f080009. Being plain ints with nothing to group
     * them, a value read from elsewhere is matched by comparing it with each named constant in
     * turn.
     */
    public static final int holo_dark = 0x7f080005;
    public static final int holo_light = 0x7f080006;
    public static final int horizontalScrollViewLayerButtons = 0x7f08004a;
    /**
     * none, normal, satellite, terrain and hybrid hold 0x7f080000 to 0x7f080004 in that order by
     * value, the lowest numbers in the class; they are spread through the list only because of
     * name order.
     */
    public static final int hybrid = 0x7f080004;
    /**
     * A button found through one of these ids does nothing on tap until setOnClickListener is
     * called on it; the listener receives the tapped View, whose getId() equals the constant used
     * to find it, for example 0x7f080150 for imageButtonAddComment.
     */
    public static final int imageButtonAddComment = 0x7f080150;
    public static final int imageButtonAlertSettings = 0x7f080188;
    public static final int imageButtonBack = 0x7f0801fd;
    public static final int imageButtonCameras = 0x7f08005b;
    public static final int imageButtonCheck = 0x7f08014b;
    public static final int imageButtonClose = 0x7f0800c3;
    public static final int imageButtonFavourite = 0x7f080100;
    public static final int imageButtonFollowMe = 0x7f080047;
    public static final int imageButtonIncidents = 0x7f080059;
    public static final int imageButtonMaximize = 0x7f08009c;
    public static final int imageButtonMenuHandle = 0x7f0801fc;
    public static final int imageButtonMinimize = 0x7f080044;
    public static final int imageButtonNext = 0x7f08003f;
    public static final int imageButtonOverViewVideo = 0x7f0801ec;
    public static final int imageButtonPlayAudio = 0x7f080162;
    public static final int imageButtonPlayOverViewVideo = 0x7f0801f5;
    public static final int imageButtonPlayOverViewVideoOverThumb = 0x7f0801f0;
    public static final int imageButtonPlayVideo = 0x7f08019b;
    public static final int imageButtonPlayVideoOverThumb = 0x7f080196;
    public static final int imageButtonPrevious = 0x7f08003d;
    public static final int imageButtonRecenter = 0x7f0800f9;
    public static final int imageButtonRecordingBack = 0x7f0800d2;
    public static final int imageButtonRecordingClose = 0x7f0800d4;
    public static final int imageButtonRefresh = 0x7f080130;
    public static final int imageButtonRemovePin = 0x7f0800e9;
    public static final int imageButtonReportIncident = 0x7f080048;
    public static final int imageButtonRight = 0x7f080131;
    public static final int imageButtonThanksClose = 0x7f0800de;
    public static final int imageButtonVideoLocation = 0x7f080199;
    public static final int imageButtonVideoReport = 0x7f080185;
    public static final int imageButtonVideos = 0x7f08005d;
    public static final int imageButtonWeather = 0x7f08005f;
    public static final int imageIncident = 0x7f080122;
    /**
     * imageView11 comes before imageView2 because names compare character by character, and '1'
     * beats '2' whatever the length; by value the order differs again, with imageView2 at
     * 0x7f0801da, imageView3 at 0x7f0801e0, imageView11 at 0x7f0801e3, imageView22 at 0x7f0801e5
     * and imageView4 at 0x7f0801e7.
     */
    public static final int imageView11 = 0x7f0801e3;
    public static final int imageView2 = 0x7f0801da;
    public static final int imageView22 = 0x7f0801e5;
    public static final int imageView3 = 0x7f0801e0;
    public static final int imageView4 = 0x7f0801e7;
    public static final int imageViewActionBarLogo = 0x7f08012c;
    public static final int imageViewActionsDivider = 0x7f08019a;
    public static final int imageViewAvatar = 0x7f080157;
    public static final int imageViewCamera = 0x7f0800fe;
    public static final int imageViewCameraWrapper = 0x7f0800fd;
    public static final int imageViewCarIcon = 0x7f08013d;
    public static final int imageViewCommentImage = 0x7f080161;
    public static final int imageViewDashedBar = 0x7f080183;
    public static final int imageViewDirectionIcon = 0x7f080125;
    public static final int imageViewEmail = 0x7f08018a;
    public static final int imageViewIcon = 0x7f08018f;
    public static final int imageViewIncidentIcon = 0x7f08014f;
    public static final int imageViewLoadingSpinner = 0x7f0801be;
    public static final int imageViewLogo = 0x7f080093;
    public static final int imageViewOverViewVideoThumb = 0x7f0801ef;
    public static final int imageViewPartnerSplash = 0x7f0801c2;
    public static final int imageViewPoweredBy = 0x7f0801c4;
    public static final int imageViewPushNotification = 0x7f080189;
    public static final int imageViewRegularSmallIcon = 0x7f08008b;
    public static final int imageViewRouteIcon = 0x7f0800ec;
    public static final int imageViewSepratorLeft = 0x7f080079;
    public static final int imageViewSepratorRight = 0x7f08007b;
    public static final int imageViewSmartSmallIcon = 0x7f08008f;
    public static final int imageViewTWNLogo = 0x7f0800b1;
    public static final int imageViewTextSeperator = 0x7f080062;
    public static final int imageViewVideoShield = 0x7f0801c7;
    public static final int imageViewVideoThumb = 0x7f080195;
    public static final int imageViewWalkthroughBG = 0x7f080060;
    public static final int imageViewWeatherIcon = 0x7f080105;
    public static final int incidentMap = 0x7f080064;
    public static final int incidentsAroundMeList = 0x7f08014d;
    public static final int incidentsOverlayTriggerWrapper = 0x7f080058;
    public static final int incidentsViewpager = 0x7f0800a6;
    public static final int large = 0x7f080015;
    public static final int layoutx = 0x7f0800ed;
    /**
     * left, right, top and bottom are 0x7f08001a, 0x7f08001b, 0x7f080019 and 0x7f080018; they are
     * not the android.view.Gravity values, so one passed where a gravity is expected is read as a
     * set of unrelated gravity bits and not as that side.
     */
    public static final int left = 0x7f08001a;
    /**
     * The result of findViewById has to be cast to the class the layout really declares: casting
     * the view found through linearLayoutContentWrapper to RelativeLayout compiles, but throws
     * ClassCastException at run time if the layout declares a LinearLayout.
     */
    public static final int linearLayout2 = 0x7f08002d;
    public static final int linearLayoutActionsWrapper = 0x7f0800fa;
    public static final int linearLayoutButtonWrapper = 0x7f0801e9;
    public static final int linearLayoutButtonsWrapper = 0x7f0800b2;
    public static final int linearLayoutClosureDetails = 0x7f080140;
    public static final int linearLayoutContentWrapper = 0x7f08017f;
    public static final int linearLayoutCustomTitleWrapper = 0x7f080042;
    public static final int linearLayoutDistanceTimeWrapper = 0x7f0800f1;
    public static final int linearLayoutFloatingBarRight = 0x7f080046;
    public static final int linearLayoutIncidentGeneralInfo = 0x7f080163;
    public static final int linearLayoutLoginRegisterBox = 0x7f0800b6;
    public static final int linearLayoutMinutesDistance = 0x7f080144;
    public static final int linearLayoutNavButtonLeftWrapper = 0x7f0801f9;
    public static final int linearLayoutNavButtonRightWrapper = 0x7f0801fe;
    public static final int linearLayoutNavButtonWrapper = 0x7f080132;
    public static final int linearLayoutNavLeftWrapper = 0x7f0801f8;
    public static final int linearLayoutNavRightWrapper = 0x7f08012e;
    public static final int linearLayoutOverViewTitleWrapper = 0x7f0801f1;
    public static final int linearLayoutProgressMessageWrapper = 0x7f080091;
    public static final int linearLayoutRecordingActions = 0x7f0800d7;
    public static final int linearLayoutRouteInfoCardWrapper = 0x7f080049;
    public static final int linearLayoutRouteNameWrapper = 0x7f08013c;
    public static final int linearLayoutRouteTabsWrapper = 0x7f08004b;
    public static final int linearLayoutRouteTimeDistanceWrapper = 0x7f08004f;
    public static final int linearLayoutTabsWrapper = 0x7f08003a;
    public static final int linearLayoutTempratureWrapper = 0x7f080103;
    public static final int linearLayoutTripDetailsRight = 0x7f080184;
    public static final int linearLayoutVideoDelayWrapper = 0x7f080141;
    public static final int linearLayoutVideoReportWrapper = 0x7f080148;
    public static final int linearLayoutWeatherOverlayWrapper = 0x7f080045;
    public static final int linearLayouttop = 0x7f0801a5;
    public static final int linearTabsWrapper = 0x7f080088;
    /**
     * AdapterView.OnItemClickListener receives the AdapterView in which the click happened, so one
     * listener can serve listViewComments, listViewOptions and the other lists here by comparing
     * that view's getId() with each constant.
     */
    public static final int listViewComments = 0x7f080065;
    public static final int listViewNotifications = 0x7f080186;
    public static final int listViewOptions = 0x7f080063;
    public static final int listViewReportIncident = 0x7f080086;
    public static final int listViewVideos = 0x7f0801f6;
    public static final int listWrapper = 0x7f0801bd;
    public static final int llUserConfirmation = 0x7f080165;
    public static final int locatioNameText = 0x7f0800e6;
    public static final int mainlinearLayout = 0x7f08002b;
    /**
     * imageButtonPrevious (0x7f08003d), maneuversViewpager (0x7f08003e) and imageButtonNext
     * (0x7f08003f) are consecutive by value, with relativeLayoutDirectionsHeaderWrapper at
     * 0x7f08003c just before them.
     */
    public static final int maneuversViewpager = 0x7f08003e;
    /**
     * map at 0x7f080041 directly follows mapFragmentWrapper at 0x7f080040.
     * FragmentManager.findFragmentById looks a fragment up by its own id or its container's id and
     * returns null when no such fragment is attached, so the value used there must be the one the
     * fragment was added with.
     */
    public static final int map = 0x7f080041;
    public static final int mapFragmentWrapper = 0x7f080040;
    public static final int map_frame = 0x7f080139;
    public static final int margin = 0x7f08001c;
    /**
     * match_parent is 0x7f08000c, an id, not the platform's ViewGroup.LayoutParams.MATCH_PARENT
     * (-1); as a layout width or height it would be taken as an exact pixel size.
     */
    public static final int match_parent = 0x7f08000c;
    public static final int menu_frame = 0x7f08016b;
    public static final int monochrome = 0x7f080013;
    public static final int myCamerasListView = 0x7f080176;
    public static final int myLocationsListView = 0x7f080179;
    public static final int next_button = 0x7f08018e;
    /**
     * noCamerasImage, noCamerasHeading and noCamerasHeading2 hold 0x7f080173 to 0x7f080175,
     * directly below myCamerasListView at 0x7f080176. Switching between such views goes id by id,
     * where View.GONE takes a view out of layout and View.INVISIBLE only hides it while keeping
     * its space.
     */
    public static final int noCamerasHeading = 0x7f080174;
    public static final int noCamerasHeading2 = 0x7f080175;
    public static final int noCamerasImage = 0x7f080173;
    public static final int noRouteArrow = 0x7f08017c;
    public static final int noRouteHeading = 0x7f08017d;
    public static final int noRouteText = 0x7f08017e;
    public static final int none = 0x7f080000;
    public static final int normal = 0x7f080001;
    public static final int password = 0x7f0801a2;
    public static final int picker_subtitle = 0x7f080117;
    public static final int production = 0x7f080007;
    /**
     * Changing a view reached through any of these ids, such as hiding progressBarWeather, has to
     * happen on the main thread; Android throws CalledFromWrongThreadException when a view
     * hierarchy is touched from another thread.
     */
    public static final int progressBarCameraImage = 0x7f0800ff;
    public static final int progressBarImageUpload = 0x7f0800ca;
    public static final int progressBarMainContent = 0x7f080027;
    public static final int progressBarManeuvers = 0x7f08009f;
    public static final int progressBarRecording = 0x7f0800d6;
    public static final int progressBarRecordingUpload = 0x7f0800c7;
    public static final int progressBarRoute = 0x7f080193;
    public static final int progressBarSmartRoute = 0x7f080092;
    public static final int progressBarVideo = 0x7f080081;
    public static final int progressBarVideos = 0x7f0800a3;
    public static final int progressBarWeather = 0x7f0800ad;
    public static final int progressBarWebView = 0x7f08019d;
    /**
     * RadioGroup.getCheckedRadioButtonId() returns the id of the checked child, to be compared
     * with constants such as radioJammed (0x7f0801d3), or -1 when none is checked; no constant
     * here equals -1, so an unchecked group matches none of them.
     */
    public static final int radio1Lane = 0x7f0801d9;
    public static final int radioDirectionGroup = 0x7f0801cc;
    public static final int radioFlooding = 0x7f0801dd;
    public static final int radioIcy = 0x7f0801de;
    public static final int radioImpactGroup = 0x7f0801cf;
    public static final int radioJammed = 0x7f0801d3;
    public static final int radioMinor = 0x7f0801d1;
    public static final int radioMultiLanes = 0x7f0801db;
    public static final int radioMyDirection = 0x7f0801ce;
    public static final int radioNo = 0x7f0801d0;
    public static final int radioOpDirection = 0x7f0801cd;
    public static final int radioPoliceGroup = 0x7f0801d4;
    public static final int radioRadar = 0x7f0801d5;
    public static final int radioRain = 0x7f0801e2;
    public static final int radioScene = 0x7f0801d6;
    public static final int radioShoulder = 0x7f0801d8;
    public static final int radioSlow = 0x7f0801d2;
    public static final int radioSnow = 0x7f0801e6;
    public static final int radioSpotGroup = 0x7f0801d7;
    public static final int radioVisibility = 0x7f0801e4;
    /**
     * By value, radioFlooding, radioIcy and radioWinds follow radioWeatherGroup1 (0x7f0801dd to
     * 0x7f0801df, after 0x7f0801dc), while radioRain, radioVisibility and radioSnow sit at
     * 0x7f0801e2, 0x7f0801e4 and 0x7f0801e6 after radioWeatherGroup2 (0x7f0801e1), with image view
     * ids between them; which button belongs to which group is set by the layout, not by these
     * numbers.
     */
    public static final int radioWeatherGroup1 = 0x7f0801dc;
    public static final int radioWeatherGroup2 = 0x7f0801e1;
    public static final int radioWinds = 0x7f0801df;
    /**
     * RelativeLayout rules such as addRule(RelativeLayout.BELOW, id) take the id of a sibling, so
     * a constant passed there must match a child of that same RelativeLayout.
     */
    public static final int relativeContentWrapper = 0x7f080128;
    public static final int relativeLayoutCamerasWrapper = 0x7f0800a7;
    public static final int relativeLayoutCommentNickDateWrapper = 0x7f080158;
    public static final int relativeLayoutContentActionWrapper = 0x7f080164;
    public static final int relativeLayoutDaysCard = 0x7f080070;
    public static final int relativeLayoutDelayWrapper = 0x7f080056;
    public static final int relativeLayoutDirectionsHeaderWrapper = 0x7f08003c;
    public static final int relativeLayoutFlyoutContentWrapper = 0x7f080137;
    public static final int relativeLayoutHeaderWrapper = 0x7f080087;
    public static final int relativeLayoutIncidentsWrapper = 0x7f0800a4;
    public static final int relativeLayoutMainForm = 0x7f0800c0;
    public static final int relativeLayoutManeuversWrapper = 0x7f08009d;
    public static final int relativeLayoutMapWrapper = 0x7f080098;
    public static final int relativeLayoutOverViewRowWrapper = 0x7f0801ed;
    public static final int relativeLayoutParent = 0x7f08013b;
    public static final int relativeLayoutRecordMemoButtonWrapper = 0x7f0800c5;
    public static final int relativeLayoutRecordingUI = 0x7f0800cf;
    public static final int relativeLayoutRegularRoute = 0x7f080089;
    public static final int relativeLayoutRouteDetailsWrapper = 0x7f08013f;
    public static final int relativeLayoutSmartRoute = 0x7f08008d;
    public static final int relativeLayoutTWNContentWrapper = 0x7f0800af;
    public static final int relativeLayoutTakePicButtonWrapper = 0x7f0800c8;
    public static final int relativeLayoutThanksUI = 0x7f0800da;
    public static final int relativeLayoutTripDetailsLeft = 0x7f080181;
    public static final int relativeLayoutTripDetailsWrapper = 0x7f080180;
    public static final int relativeLayoutVideosWrapper = 0x7f0800a0;
    public static final int relativeLayoutWeatherWrapper = 0x7f0800aa;
    public static final int relativeManeuverIconWrapper = 0x7f080124;
    public static final int relativeSepratorWrapper = 0x7f0801c5;
    public static final int relativeTimerCloseWrapper = 0x7f0800cb;
    public static final int right = 0x7f08001b;
    /**
     * rootLayout holds 0x7f080200, one above viewButtonRightSeprator at 0x7f0801ff. As a plain int
     * it equals View.getId() only for a view whose id was set to that same number, whether by
     * inflation or by setId.
     */
    public static final int rootLayout = 0x7f080200;
    public static final int routeName = 0x7f080038;
    public static final int routeNameEditWithDetailsWrapper = 0x7f0800eb;
    public static final int routeNameText = 0x7f08013e;
    public static final int sandbox = 0x7f080008;
    public static final int satellite = 0x7f080002;
    public static final int saveLayout = 0x7f0800e5;
    public static final int saveMyLocationButton = 0x7f0800e7;
    public static final int scroll = 0x7f08016c;
    public static final int scrollViewCardsWrapper = 0x7f080096;
    public static final int scrollViewCreateRouteFormWrapper = 0x7f080029;
    public static final int scrollViewList = 0x7f080097;
    public static final int selected_view = 0x7f08001e;
    public static final int selectionDetails = 0x7f08000b;
    /**
     * By value the sign-up ids run from signupButtonFacebook (0x7f0801ae) through signupnickname
     * (0x7f0801b0), signupemail (0x7f0801b3), signuppassword (0x7f0801b5) and signuppasswordconf
     * (0x7f0801b7) to signupB (0x7f0801bc), with their label, hint and checkbox ids between;
     * signinButtonFacebook stands apart at 0x7f0800bd. The order on screen comes from the layout,
     * not from these numbers.
     */
    public static final int signinButtonFacebook = 0x7f0800bd;
    public static final int signupB = 0x7f0801bc;
    public static final int signupButtonFacebook = 0x7f0801ae;
    public static final int signupemail = 0x7f0801b3;
    public static final int signupnickname = 0x7f0801b0;
    public static final int signuppassword = 0x7f0801b5;
    public static final int signuppasswordconf = 0x7f0801b7;
    public static final int skip_button = 0x7f08018d;
    public static final int slide = 0x7f080020;
    public static final int slideLeft = 0x7f080022;
    public static final int slideRight = 0x7f080021;
    public static final int slidingmenumain = 0x7f0801c0;
    public static final int small = 0x7f080014;
    public static final int spinnerDelay = 0x7f08007f;
    public static final int startA = 0x7f08002e;
    public static final int strict_sandbox = 0x7f080009;
    /**
     * Five of the six switch ids sit one above a label id: switchNotifications 0x7f080069 after
     * textViewLabelNotifications 0x7f080068, and likewise switchEmail, switchIncidents,
     * switchAllDay and switchAvoidTolls; switchRoute (0x7f08002c) follows mainlinearLayout
     * (0x7f08002b) instead. A checked-change listener attached before setChecked is called from
     * code also runs for that call.
     */
    public static final int switchAllDay = 0x7f08007d;
    public static final int switchAvoidTolls = 0x7f080035;
    public static final int switchEmail = 0x7f08006b;
    public static final int switchIncidents = 0x7f08006f;
    public static final int switchNotifications = 0x7f080069;
    public static final int switchRoute = 0x7f08002c;
    public static final int tabContentWrapper = 0x7f080190;
    public static final int terrain = 0x7f080003;
    /**
     * TextView.setText with an int argument treats it as a string resource id, so passing a count
     * straight to a view such as textViewDistance throws Resources.NotFoundException when no
     * string has that id; String.valueOf first shows the number itself.
     */
    public static final int textViewAddress = 0x7f080178;
    public static final int textViewAddressAHint = 0x7f080030;
    public static final int textViewAddressBHint = 0x7f080033;
    public static final int textViewAlertDays = 0x7f080072;
    public static final int textViewAllDayLabel = 0x7f08007c;
    public static final int textViewBookmarkTrafficCameras = 0x7f0800bc;
    public static final int textViewCameraTitle = 0x7f080101;
    public static final int textViewCamerasCardTitle = 0x7f0800a8;
    public static final int textViewCityName = 0x7f080102;
    public static final int textViewComment = 0x7f08015d;
    public static final int textViewCommentDateTime = 0x7f08015a;
    public static final int textViewCurrentTimelbl = 0x7f0800f2;
    public static final int textViewDialogTimer = 0x7f0800cd;
    public static final int textViewDistance = 0x7f080054;
    public static final int textViewDistanceUnit = 0x7f080055;
    public static final int textViewEmailhint = 0x7f0801b4;
    public static final int textViewEmaillbl = 0x7f0801b2;
    public static final int textViewEndTime = 0x7f080077;
    public static final int textViewForDelayLabel = 0x7f08007e;
    public static final int textViewForIncidentsLabel = 0x7f08006d;
    public static final int textViewFromLabel = 0x7f080074;
    public static final int textViewFullReport = 0x7f080143;
    public static final int textViewHasTolls = 0x7f08014a;
    public static final int textViewHrsUnit = 0x7f0800f4;
    /**
     * textViewIncidentTitle, textViewIncidentDescription, textViewIncidentTrafficImpactLabel,
     * textViewIncidentTrafficImpact, textViewIncidentAsOf and textViewIncidentReportedBy take
     * 0x7f080151 to 0x7f080156 in that order, which is not their order by name.
     */
    public static final int textViewIncidentAsOf = 0x7f080155;
    public static final int textViewIncidentDescription = 0x7f080152;
    public static final int textViewIncidentInfo = 0x7f0800e0;
    public static final int textViewIncidentNumUserConfirmed = 0x7f080167;
    public static final int textViewIncidentNumUserFlaged = 0x7f080168;
    public static final int textViewIncidentReportedBy = 0x7f080156;
    public static final int textViewIncidentTitle = 0x7f080151;
    public static final int textViewIncidentTrafficImpact = 0x7f080154;
    public static final int textViewIncidentTrafficImpactLabel = 0x7f080153;
    public static final int textViewIncidentUserConfirmationLabel = 0x7f080166;
    public static final int textViewIncidentsCardTitle = 0x7f0800a5;
    public static final int textViewInfo = 0x7f0801bf;
    public static final int textViewLabelAvoidTolls = 0x7f080034;
    public static final int textViewLabelEmail = 0x7f08006a;
    public static final int textViewLabelIncidentAlerts = 0x7f08006e;
    public static final int textViewLabelNotifications = 0x7f080068;
    public static final int textViewMandatoryField = 0x7f0801bb;
    public static final int textViewManeuverDirection = 0x7f080129;
    public static final int textViewManeuverDistance = 0x7f08012a;
    public static final int textViewManeuverIconText1 = 0x7f080126;
    public static final int textViewManeuverIconText2 = 0x7f080127;
    public static final int textViewManeuverTime = 0x7f08012b;
    public static final int textViewManeuversCardTitle = 0x7f08009e;
    public static final int textViewMinsUnit = 0x7f0800f6;
    public static final int textViewMyLocation = 0x7f080177;
    public static final int textViewNextDay = 0x7f080078;
    public static final int textViewNickNamehint = 0x7f0801b1;
    public static final int textViewNickNamelbl = 0x7f0801af;
    public static final int textViewNoIncidents = 0x7f08014e;
    public static final int textViewNoTrafficReports = 0x7f0801f7;
    public static final int textViewNoTrips = 0x7f080187;
    public static final int textViewNoteForNotifications = 0x7f08006c;
    public static final int textViewOR = 0x7f08007a;
    public static final int textViewOverViewVideoLabel = 0x7f0801f3;
    public static final int textViewOverViewVideoTitle = 0x7f0801f4;
    public static final int textViewPasswordConfhint = 0x7f0801b8;
    public static final int textViewPasswordConflbl = 0x7f0801b6;
    public static final int textViewPasswordhint = 0x7f0801a3;
    public static final int textViewPasswordlbl = 0x7f0801a1;
    public static final int textViewProgressMessage = 0x7f080094;
    public static final int textViewRecordingTimer = 0x7f0800d5;
    public static final int textViewRecordingTitle = 0x7f0800d3;
    public static final int textViewRegisterToGetMost = 0x7f0800b8;
    public static final int textViewRegularRoute = 0x7f08008a;
    public static final int textViewRegularRouteTime = 0x7f08008c;
    public static final int textViewRouteDetails = 0x7f080142;
    public static final int textViewRouteNameHint = 0x7f0800f0;
    public static final int textViewRouteNameLabel = 0x7f0800ee;
    public static final int textViewRouteTime = 0x7f080192;
    /**
     * textViewRouteTimeHour, its unit, textViewRouteTimeMin, its unit, textViewDistance and
     * textViewDistanceUnit form one block from 0x7f080050 to 0x7f080055.
     */
    public static final int textViewRouteTimeHour = 0x7f080050;
    public static final int textViewRouteTimeHourUnit = 0x7f080051;
    public static final int textViewRouteTimeMin = 0x7f080052;
    public static final int textViewRouteTimeMinUnit = 0x7f080053;
    public static final int textViewRouteType = 0x7f080191;
    public static final int textViewSaveTrips = 0x7f0800ba;
    public static final int textViewSendAlertOnLabel = 0x7f080067;
    public static final int textViewSetDaysLabel = 0x7f080071;
    public static final int textViewSetTimeLabel = 0x7f080073;
    public static final int textViewSetupAlerts = 0x7f0800bb;
    public static final int textViewSmartRoute = 0x7f08008e;
    public static final int textViewSmartRouteTime = 0x7f080090;
    /**
     * From textViewFromLabel at 0x7f080074 the values run textViewStartTime 0x7f080075,
     * textViewToLabel 0x7f080076, textViewEndTime 0x7f080077 and textViewNextDay 0x7f080078, so
     * the start and end times are two apart.
     */
    public static final int textViewStartTime = 0x7f080075;
    public static final int textViewTWNContentHeader = 0x7f0800b0;
    public static final int textViewTabRegularRoute = 0x7f08004c;
    public static final int textViewTabSmartRoute = 0x7f08004d;
    public static final int textViewTemprature = 0x7f080104;
    public static final int textViewTemratureUnit = 0x7f080107;
    public static final int textViewThanksTimer = 0x7f0800df;
    public static final int textViewThanksTitle = 0x7f0800dd;
    public static final int textViewTitle = 0x7f080061;
    public static final int textViewToLabel = 0x7f080076;
    public static final int textViewTripDelay = 0x7f080057;
    public static final int textViewTripName = 0x7f080066;
    public static final int textViewTripNameLabel = 0x7f080037;
    public static final int textViewTripTime = 0x7f080182;
    public static final int textViewUserNamehint = 0x7f0801a0;
    public static final int textViewUserNamelbl = 0x7f08019e;
    public static final int textViewUserNickName = 0x7f080159;
    public static final int textViewUserWelcome = 0x7f08016f;
    public static final int textViewVideoReportLabel = 0x7f080149;
    public static final int textViewVideoTitle = 0x7f080197;
    public static final int textViewVideosCardTitle = 0x7f0800a1;
    public static final int textViewWeatherCardTitle = 0x7f0800ab;
    public static final int textViewWeatherDescription = 0x7f080106;
    public static final int textViewWelcomeToTravelers = 0x7f0800b7;
    public static final int textViewWhyRegister = 0x7f0800b9;
    /**
     * timeHrs, textViewHrsUnit, timeMins, textViewMinsUnit and distance run from 0x7f0800f3 to
     * 0x7f0800f7, a second hours, minutes and distance block separate from the one at 0x7f080050;
     * each view has its own id, so updating one set does not touch views found through the other.
     */
    public static final int timeHrs = 0x7f0800f3;
    public static final int timeMins = 0x7f0800f5;
    public static final int title = 0x7f08012f;
    /**
     * tnAdViewTripReportTop and tnAdViewTripReportBottom hold 0x7f080025 and 0x7f080026, the two
     * values right after the tag keys; here Bottom comes first by name although its value is
     * higher.
     */
    public static final int tnAdViewTripReportBottom = 0x7f080026;
    public static final int tnAdViewTripReportTop = 0x7f080025;
    public static final int top = 0x7f080019;
    public static final int touchListViewMyTrips = 0x7f08017a;
    public static final int travelTimeText = 0x7f080145;
    public static final int triangle = 0x7f080016;
    public static final int tripReportBottomAdWrapper = 0x7f0800ae;
    public static final int tripReportTopAdWrapper = 0x7f080099;
    /**
     * tvTitle (0x7f0801a6) precedes tvLine1 to tvLine4 (0x7f0801a7 to 0x7f0801aa) by value but
     * follows them by name, since 'T' sorts after 'L'.
     */
    public static final int tvLine1 = 0x7f0801a7;
    public static final int tvLine2 = 0x7f0801a8;
    public static final int tvLine3 = 0x7f0801a9;
    public static final int tvLine4 = 0x7f0801aa;
    public static final int tvTermsCheck = 0x7f0801ba;
    public static final int tvTitle = 0x7f0801a6;
    public static final int tvUpdateCheck = 0x7f080171;
    /**
     * By value the order is ugcspot (0x7f080082), ugcdirection, ugcimpact and ugcactions
     * (0x7f080085), with listViewReportIncident next at 0x7f080086; by name, ugcactions and
     * ugcspot trade places.
     */
    public static final int ugcactions = 0x7f080085;
    public static final int ugcdirection = 0x7f080083;
    public static final int ugcimpact = 0x7f080084;
    public static final int ugcspot = 0x7f080082;
    /**
     * small, large, triangle and underline hold 0x7f080014 to 0x7f080017 in that order by value.
     */
    public static final int underline = 0x7f080017;
    public static final int videoPlayer = 0x7f080080;
    public static final int videosOverlayTriggerWrapper = 0x7f08005c;
    public static final int videosViewpager = 0x7f0800a2;
    /**
     * view1, view11, view2 and view21 hold 0x7f0801c8 to 0x7f0801cb in exactly this order, so here
     * order by name and by value agree, unlike the imageView ids with digits.
     */
    public static final int view1 = 0x7f0801c8;
    public static final int view11 = 0x7f0801c9;
    public static final int view2 = 0x7f0801ca;
    public static final int view21 = 0x7f0801cb;
    /**
     * viewButtonLeftSeprator (0x7f0801fb) and viewButtonRightSeprator (0x7f0801ff) are four apart,
     * with imageButtonMenuHandle, imageButtonBack and linearLayoutNavButtonRightWrapper at
     * 0x7f0801fc to 0x7f0801fe between them.
     */
    public static final int viewButtonLeftSeprator = 0x7f0801fb;
    public static final int viewButtonRightSeprator = 0x7f0801ff;
    public static final int viewButtonSeprator = 0x7f080133;
    public static final int viewDottedSeprator = 0x7f080036;
    public static final int viewMapShadowBottom = 0x7f08009a;
    public static final int viewNavBarBottom = 0x7f080135;
    public static final int viewNavBarTop = 0x7f080043;
    public static final int viewSeprator = 0x7f0801c6;
    public static final int viewVideosSeprator = 0x7f080147;
    public static final int weatherLinearLayout = 0x7f0800ac;
    public static final int weatherOverlayTriggerWrapper = 0x7f08005e;
    /**
     * A WebView runs no JavaScript until getSettings().setJavaScriptEnabled(true) is called on it,
     * so pages that rely on scripts load without them in a view found through webView1 or the
     * others below until that call is made.
     */
    public static final int webView1 = 0x7f0800b5;
    public static final int webViewMain = 0x7f08019c;
    public static final int webViewPassword = 0x7f080138;
    public static final int webViewSettings = 0x7f08016a;
    /**
     * wrap_content, 0x7f08000d, comes right after match_parent at 0x7f08000c; like it, it is an
     * id, not ViewGroup.LayoutParams.WRAP_CONTENT (-2), and as a layout size it would be read as a
     * fixed width in pixels.
     */
    public static final int wrap_content = 0x7f08000d;
}
