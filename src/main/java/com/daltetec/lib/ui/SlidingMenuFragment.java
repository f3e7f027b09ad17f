/*
 * Builds and drives the app's slide-out navigation menu. It has ten Cell rows, indexed 0 to 9, and
 * picking a row swaps the screen shown by MainActivity. The same index scheme is repeated in
 * getPageFromIntent, createFragment, onListItemClick and selectItem, so all four must stay in step
 * with the order in which onActivityCreated adds the rows. Each time the menu opens, onOpen()
 * places a fresh banner ad, refreshes the account row's title and starts a nearby-videos request
 * that puts row 3 into a loading state; onClose() removes the banner again. The request runs on a
 * SpiceManager that is started in onStart and stopped in onStop.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.daltetec.lib.AnimResources;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.incident.ViewUtils;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.requests.VideosInAreaRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.listitems.Cell;

import java.util.ArrayList;

public final  class SlidingMenuFragment extends android.support.v4.app.ListFragment implements SlidingMenu.OnCloseListener, SlidingMenu.OnOpenListener {
   
   /**
    * Created in the constructor, started in onStart and stopped in onStop; onOpen() runs the
    * videos request through it.
    */
   protected com.octo.android.robospice.SpiceManager spiceManager;
   /**
    * Loaded from assets in onActivityCreated; the adapter applies it to each newly inflated row's
    * title and info text.
    */
   protected Typeface typeface;
   private SlidingMenuAdapter adapter;
   /**
    * Menu rows in index order, so each Cell's position is the page number used by selectItem,
    * createFragment and getPageFromIntent. The list is null until onActivityCreated builds it.
    */
   ArrayList<Cell> menuItems;
   private SlidingMenu slidingMenu;
   private AdBannerView adView;
   /**
    * A single endlessly repeating rotation shared by every loading spinner. It is built in
    * onActivityCreated with repeat count -1.
    */
   Animation loadingAnimation;
   /**
    * Index of the highlighted row. It is saved under "currentSelectedItem" and restored in
    * onActivityCreated.
    */
   private int selectedItem;
   /**
    * Gates row 3. While it is false, tapping that row neither tracks an event nor opens a screen.
    * onOpen() resets it to false before each videos request.
    */
   boolean trafficReportsEnabled;
   
   public SlidingMenuFragment() {
      // The manager is only created here; requests can run on it once onStart has started it.
      this.spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
      this.selectedItem = 0;
      this.trafficReportsEnabled = false;
   }

   // Maps the "p" query parameter of a deep link to the index of a menu item
   public static int getPageFromIntent(Intent intent, String scheme, String host) {
      // Only ACTION_VIEW intents whose data URI matches scheme and host, case ignored, are
      // examined. Any other intent, a missing or empty "p", or an unknown value returns 0, the
      // home row. For example, a VIEW URI for that scheme and host with ?p=Settings returns 8,
      // because the comparison ignores case.
      if("android.intent.action.VIEW".equals(intent.getAction()) && intent.getData() != null && intent.getData().getScheme().equalsIgnoreCase(scheme) && intent.getData().getHost().equalsIgnoreCase(host)) {
         Uri uri = intent.getData();
         TNLog.info("URI USED TO OPEN THE APP::"+uri.toString());
         String query = uri.getQueryParameter("p");
         if(query != null && !query.isEmpty()) {
            if(query.equalsIgnoreCase("my_trips")) {
               return 1;
            }

            if(query.equalsIgnoreCase("incidents_nearby")) {
               return 2;
            }

            if(query.equalsIgnoreCase("traffic_reports")) {
               return 3;
            }

            if(query.equalsIgnoreCase("my_cameras")) {
               return 4;
            }

            if(query.equalsIgnoreCase("my_locations")) {
               return 5;
            }

            if(query.equalsIgnoreCase("notifications")) {
               return 6;
            }

            if(query.equalsIgnoreCase("my_account")) {
               return 7;
            }

            if(query.equalsIgnoreCase("settings")) {
               return 8;
            }

            if(query.equalsIgnoreCase("information")) {
               return 9;
            }
         }
      }

      return 0;
   }

   /**
    * Builds the screen for a row index without the checks selectItem makes. Here row 3 always gets
    * a TrafficVideosFragment, whatever trafficReportsEnabled holds. Every index outside 1 to 9,
    * including 0 and negative numbers, yields MapHomeFragment. Row 7 depends on the login state at
    * the moment of the call.
    */
   public static Fragment createFragment(int index) {
      Object fragment;
      switch(index) {
         case 1:
            fragment = new TripsFragment();
            break;
         case 2:
            fragment = new IncidentsFragment();
            break;
         case 3:
            fragment = new TrafficVideosFragment();
            break;
         case 4:
            fragment = new MyCamerasFragment();
            break;
         case 5:
            fragment = new MyLocationsFragment();
            break;
         case 6:
            fragment = new NotificationsFragment();
            break;
         case 7:
            if(UserSession.getInstance().isLoggedIn()) {
               fragment = new MyAccountFragment();
            } else {
               fragment = new SignInOrSignUpFragment();
            }
            break;
         case 8:
            fragment = new SeveritySettingsFragment();
            break;
         case 9:
            fragment = new InformationFragment();
            break;
         default:
            fragment = new MapHomeFragment();
      }
      return (Fragment)fragment;
   }

   @Override
   public final void onListItemClick(ListView listView, View view, int pos, long id) {
      // Records an analytics event for the tapped row, then hands the index to selectItem, which
      // does the actual switch. Row 3 is tracked only while traffic reports are enabled, matching
      // selectItem's refusal to open it otherwise.
      switch(pos) {
         case 0:
            AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuHome);
            break;
         case 1:
            AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuMyTrips);
            break;
         case 2:
            AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuIncidents);
            break;
         case 3:
            if(this.trafficReportsEnabled) {
               AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuTrafficReports);
            }
            break;
         case 4:
            AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuMyCameras);
            break;
         case 5:
            AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuMyLocations);
            break;
         case 6:
            AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuNotifications);
            break;
         case 7:
            AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuMyAccount);
            break;
         case 8:
            AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuSettings);
            break;
         case 9:
            AnalyticsTracker.trackEvent(AnalyticsEvents.slidingMenu, AnalyticsEvents.menuInformation);
            break;
         default:
            break;
      }
      this.selectItem(pos);
   }

   // RETRIEVE THE VIDEOS
   @Override
   public final void onOpen() {
      // Tells MainActivity that the menu is showing; onClose() sends the matching
      // notifyFragmentHidden().
      if(this.getActivity() instanceof MainActivity) {
         MainActivity activity = (MainActivity)this.getActivity();
         activity.isCurrentFragmentTop();
         activity.notifyFragmentShown();
      }

      // Any failure while building the ad is logged and swallowed, so the row updates and the
      // videos request below still run.
      try {
         // The old banner is destroyed and removed first so repeated calls never stack several ads in
         // the menu.
         if(this.slidingMenu != null && this.slidingMenu.isMenuShowing()) {
            if(this.adView != null) {
               this.adView.destroy();
               this.slidingMenu.removeView(this.adView);
            }

            com.google.android.gms.ads.AdSize[] sizes = new com.google.android.gms.ads.AdSize[]{com.google.android.gms.ads.AdSize.BANNER};
            this.adView = new AdBannerView(this.getActivity(), sizes, AdUnits.adUnitPath(AdUnits.drawerMenu));
            this.adView.setLoadAnimationResource(AnimResources.anim_left_to_right);
            // The getInstance() check keeps a missing LocationHelper from throwing here; in that
            // case the ad is set up without a location.
            if(LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
               this.adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
            } else {
               this.adView.setupAd(null);
            }

            this.slidingMenu.addView(this.adView);
            ((RelativeLayout.LayoutParams)this.adView.getLayoutParams()).addRule(12);
         }
      } catch (Exception e) {
         TNLog.info("Unable to load sliding Menu Ad");
      }

      // Row 3 is switched to its loading look both on the live view (spinner, grey icon, title
      // colour) and in its Cell, so a later redraw by the adapter keeps that look.
      // menuItems.get(3).content is null until the adapter has bound row 3, and in that case
      // execution jumps to the catch.
      try {
         this.trafficReportsEnabled = false;
         this.menuItems.get(3).content.loadingSpinner.startAnimation(this.loadingAnimation);
         this.menuItems.get(3).content.loadingSpinner.setVisibility(View.VISIBLE);
         this.menuItems.get(3).content.icon.setImageResource(DrawableIds.ic_drawer_video_grey);
         this.menuItems.get(3).content.title.setTextColor(this.getResources().getColor(ColorResources.sliding_menu_loading));
         this.menuItems.get(3).loading = true;
         this.menuItems.get(3).icon = DrawableIds.ic_drawer_video_grey;
         // The account row's title follows the current login state each time the menu opens,
         // matching the screen that selectItem and createFragment choose for row 7.
         TextView textView = this.menuItems.get(7).content.title;
         String title;
         if(UserSession.getInstance().isLoggedIn()) {
            title = this.getString(StringResources.my_account);
         } else {
            title = this.getString(StringResources.login);
         }

         textView.setText(title);
         // When no last known location exists, this dereference throws. The catch then ends the
         // loading state with the grey icon, so no request is made.
         VideosInAreaRequest videosInAreaRequest = new VideosInAreaRequest(new LatLng(LocationHelper.getInstance().getBestLastKnownLocation().getLatitude(), LocationHelper.getInstance().getBestLastKnownLocation().getLongitude()));
         videosInAreaRequest.setPriority(0);
         // RoboSpice serves the result from the cache under getCacheKey() while the cached entry
         // is younger than the configured videosCacheDuration. The listener gets this fragment so
         // that it can update row 3.
         this.spiceManager.execute(videosInAreaRequest, VideosInAreaRequest.getCacheKey(), AppConfig.getInstance().getLong(AppConfig.videosCacheDuration).longValue(), new VideosInUaRequestListener(this, (byte) 0));
      } catch (Exception e) {
         TNLog.info("Location not available");

         // showVideosRow can itself throw while row 3's holder is still unbound, so the call is
         // wrapped again and only logged.
         try {
            this.showVideosRow(DrawableIds.ic_drawer_video_grey, ColorResources.sliding_menu_loading);
         } catch (Exception inner) {
            TNLog.info("TestFlight Crash Fix");
         }
      }

   }

   /**
    * Row 3 (videos) after its request: the spinner stopped and hidden, and the icon and title
    * colour given, on the row's view and in its Cell for the adapter's next redraw. Throws while
    * the row's view holder is not bound yet.
    */
   final void showVideosRow(int icon, int titleColor) {
      this.menuItems.get(3).content.loadingSpinner.clearAnimation();
      this.menuItems.get(3).content.loadingSpinner.setVisibility(View.GONE);
      this.menuItems.get(3).content.icon.setImageResource(icon);
      this.menuItems.get(3).content.title.setTextColor(this.getResources().getColor(titleColor));
      this.menuItems.get(3).loading = false;
      this.menuItems.get(3).icon = icon;
   }

    public final int getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Switches to the row at index only when the host is MainActivity; otherwise it returns false.
     * Tapping the row that is already selected only closes the menu. Otherwise
     * MainActivity.canCloseFragment() must agree, or nothing changes and false is returned. A null
     * fragment, as for row 3 while disabled or an index outside 0 to 9, leaves the highlight and
     * the screen unchanged but still returns true.
     */
    public final boolean selectItem(int index) {
        if(this.getActivity() != null && this.getActivity() instanceof MainActivity) {
            TNLog.info("currentSelectedItem::"+this.selectedItem);
            if(index == this.selectedItem) {
                ((MainActivity)this.getActivity()).closeSlidingMenu();
                return true;
            } else if(((MainActivity)this.getActivity()).canCloseFragment()) {
                Fragment fragment = null;
                switch(index) {
                    case 1:
                        fragment = new TripsFragment();
                        break;
                    case 2:
                        fragment = new IncidentsFragment();
                        break;
                    case 3:
                        if(this.trafficReportsEnabled) {
                            fragment = new TrafficVideosFragment();
                        }
                        break;
                    case 4:
                        fragment = new MyCamerasFragment();
                        break;
                    case 5:
                        fragment = new MyLocationsFragment();
                        break;
                    case 6:
                        fragment = new NotificationsFragment();
                        break;
                    case 7:
                        if(UserSession.getInstance().isLoggedIn()) {
                            fragment = new MyAccountFragment();
                        } else {
                            fragment = new SignInOrSignUpFragment();
                        }
                        break;
                    case 8:
                        fragment = new SeveritySettingsFragment();
                        break;
                    case 9:
                        fragment = new InformationFragment();
                        break;
                    case 0:
                        fragment = new MapHomeFragment();
                }

                // When the user is logged out, every index except 7 is stored through
                // setPendingCount, even for a row that opens nothing. Index 7 leaves the stored
                // value alone.
                if (index != 7 && !UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().setPendingCount(index);
                }

                if (fragment != null) {
                    // The previous row gets back its normal background and the new one its
                    // selected background. selected marks the selected row for the
                    // adapter's next redraw.
                    this.menuItems.get(this.selectedItem).content.rowView.setBackgroundResource(this.menuItems.get(this.selectedItem).background);
                    this.menuItems.get(this.selectedItem).selected = false;
                    ViewUtils.adjustView(this.menuItems.get(this.selectedItem).content.rowView);
                    // The holders of both the old and the new row are used directly, so both rows
                    // must have been drawn by the adapter at least once.
                    this.menuItems.get(index).content.rowView.setBackgroundResource(this.menuItems.get(index).selectedBackground);
                    this.menuItems.get(index).selected = true;
                    ViewUtils.adjustView(this.menuItems.get(index).content.rowView);
                    // selectedItem changes only after the highlight has moved, because the lines
                    // above read the old value to clear it.
                    this.selectedItem = index;
                    switch (index) {
                        case 7:
                            UserSession.getInstance().isLoggedIn();
                            break;
                    }
                    ((MainActivity) this.getActivity()).showFragment(fragment);
                }

                return true;
            }
        }
        return false;
    }

   public final void setSelectedItem(int pos) {
      this.selectedItem = pos;
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      TNLog.info("SlidingMenuFragment.onActivityCreated");
      // A saved 0 cannot be told apart from a missing key, because getInt defaults to 0. Both
      // cases leave selectedItem at its current value.
      if(savedInstanceState != null && savedInstanceState.getInt("currentSelectedItem") != 0) {
         this.selectedItem = savedInstanceState.getInt("currentSelectedItem");
      }

      // Only a MainActivity host gets open and close callbacks and a slidingMenu reference. With
      // any other host slidingMenu stays null, so onOpen() skips the ad block.
      if(this.getActivity() instanceof MainActivity) {
         ((MainActivity)this.getActivity()).getSlidingMenu().setOnOpenListener(this);
         ((MainActivity)this.getActivity()).getSlidingMenu().setOnCloseListener(this);
         this.slidingMenu = ((MainActivity)this.getActivity()).getSlidingMenu();
      }

      this.typeface = Typeface.createFromAsset(this.getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
      this.loadingAnimation = AnimationUtils.loadAnimation(this.getActivity(), AnimResources.clockwise_rotation);
      this.loadingAnimation.setRepeatCount(-1);
      // Rows must be added in exactly the index order that the switch statements elsewhere rely
      // on: 0 home, 3 videos, 7 account, 9 information.
      this.menuItems = new ArrayList();
      this.menuItems.add(new Cell(DrawableIds.ic_drawer_home, StringResources.home, DrawableIds.slidingmenu_item_home_background, DrawableIds.slidingmenu_item_home_background));
      this.menuItems.add(new Cell(DrawableIds.ic_drawer_trip, StringResources.my_trips, DrawableIds.slidingmenu_item_default_background,ColorResources.translucent_black));
      this.menuItems.add(new Cell(DrawableIds.ic_drawer_incidents, StringResources.incidents_aroundme, DrawableIds.slidingmenu_item_default_background, ColorResources.translucent_black));
      this.menuItems.add(new Cell(DrawableIds.ic_drawer_video_grey, StringResources.traffic_reports, DrawableIds.slidingmenu_item_default_background, ColorResources.translucent_black, (byte) 0));
      this.menuItems.add(new Cell(DrawableIds.ic_drawer_cameras, StringResources.mycameras, DrawableIds.slidingmenu_item_default_background, ColorResources.translucent_black));
      this.menuItems.add(new Cell(DrawableIds.ic_drawer_locations, StringResources.my_locations, DrawableIds.slidingmenu_item_default_background, ColorResources.translucent_black));
      this.menuItems.add(new Cell(DrawableIds.ic_drawer_notifications, StringResources.notifications, DrawableIds.slidingmenu_item_default_background,ColorResources.translucent_black));
      this.menuItems.add(new Cell(DrawableIds.ic_drawer_my_account, StringResources.my_account, DrawableIds.slidingmenu_item_default_background,ColorResources.translucent_black));
      this.menuItems.add(new Cell(DrawableIds.ic_drawer_settings, StringResources.settings, DrawableIds.slidingmenu_item_default_background, ColorResources.translucent_black));
      this.menuItems.add(new Cell(DrawableIds.ic_about, StringResources.information,DrawableIds.slidingmenu_item_default_background,ColorResources.translucent_black,""));
      // Marks the restored or default row so that the adapter draws it highlighted from the start.
      // This must come after the list is built and before the adapter is attached.
      this.menuItems.get(this.selectedItem).selected = true;
      TNLog.info("");
      this.adapter = new SlidingMenuAdapter(this, (byte) 0);
      this.setListAdapter(this.adapter);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      TNLog.info("SlidingMenuFragment.onCreateView");
      // attachToRoot is false because the fragment manager attaches the returned view itself.
      return inflater.inflate(Layouts.sliding_menu_list, container, false);
   }

   @Override
   public final void onDestroy() {
      // Releases a banner that is still alive, for example when the menu was left open; onClose()
      // normally destroys it first.
      if(this.adView != null) {
         this.adView.destroy();
      }

      super.onDestroy();
   }

   @Override
   public final void onPause() {
      // The banner is paused and resumed together with the fragment, so it does no work while the
      // fragment is paused.
      if(this.adView != null) {
         this.adView.pause();
      }

      super.onPause();
   }

   @Override
   public final void onResume() {
      super.onResume();
      if(this.adView != null) {
         this.adView.resume();
      }

   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putInt("currentSelectedItem", this.selectedItem);
   }

   @Override
   public final void onStart() {
      super.onStart();
      // Requests made in onOpen() depend on this start. The manager is shut in onStop.
      this.spiceManager.start(this.getActivity());
   }

   @Override
   public final void onStop() {
      // shouldStop() is called only on a started manager, balancing the start call in onStart.
      if(this.spiceManager.isStarted()) {
         this.spiceManager.shouldStop();
      }
      super.onStop();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      ViewUtils.adjustView(this.getView().findViewById(ViewIds.listWrapper));
      TNLog.info("SlidingMenuFragment.onViewCreated");
   }

   @Override
   public final void onClose() {
      // The banner is dropped entirely so the next onOpen() call builds a fresh one.
      if(this.adView != null) {
         this.adView.destroy();
         // slidingMenu is non-null whenever adView is, because onOpen() creates a banner only
         // after checking slidingMenu.
         this.slidingMenu.removeView(this.adView);
      }

      this.adView = null;
      if(this.getActivity() instanceof MainActivity) {
         ((MainActivity)this.getActivity()).notifyFragmentHidden();
      }

   }

}
