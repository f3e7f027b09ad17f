/*
 * Shows the maneuvers of one route, basic or smart, as a list. newInstance puts the route type
 * into the arguments bundle. onCreate reads the type back and loads two fonts from assets.
 * onViewCreated attaches a ManeuverListAdapter that reads those fields to pick the maneuvers and
 * style each row. Tapping a row opens TripDirectionsMapActivity with the route type and the tapped
 * position.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;

public class DirectionsListFragment extends android.support.v4.app.ListFragment {

	RouteType routeType;
	 Typeface mediumTypeface;
	 Typeface boldTypeface;

	 /**
	  * The "route_type" key must match the one read in onCreate; Fragment.instantiate creates the
	  * fragment by class name and sets the bundle as its arguments.
	  */
	 public static Fragment newInstance(Context context, RouteType routetype) {
		    Bundle bundle = new Bundle();
		    bundle.putSerializable("route_type", routetype);
		    return Fragment.instantiate(context, DirectionsListFragment.class.getName(), bundle);
	 }

	 @Override
	 public final void onListItemClick(ListView listView, View view, int i, long id)
	 {
	   AnalyticsTracker.trackEvent(AnalyticsEvents.DIRECTIONS_MANEUVER_TAPPED, AnalyticsEvents.DIRECTIONS_LIST);
	   Intent intent = new Intent(getActivity(), TripDirectionsMapActivity.class);
	   intent.putExtra("TripDirectionsMapActivity.RouteType", routeType);
	   // The list position is passed unchanged as the selected maneuver index.
	   intent.putExtra("TripDirectionsMapActivity.SelectedManevuer", i);
	   startActivity(intent);
	   return;
	 }

	 @Override
	 public void onCreate(Bundle bundle)
	 {
	   super.onCreate(bundle);
	   // The fonts are loaded here, before the view exists, because the adapter applies them to
	   // every row it builds.
	   mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
	   boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotbold.ttf");
	   routeType = (RouteType)getArguments().getSerializable("route_type");
	 }

	 @Override
	 public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	 {
	   return layoutinflater.inflate(Layouts.directions_list_fragment, viewgroup, false);
	 }

	 @Override
	 public void onResume()
	 {
	   super.onResume();
	   // At most one event fires per resume; a route type other than these two sends none.
	   if (routeType == RouteType.SmartRoute)
	     AnalyticsTracker.trackEventWithSlots(AnalyticsEvents.SMART_ROUTE_DIRECTIONS, AnalyticsEvents.DIRECTIONS_CATEGORY, AnalyticsEvents.SMART_ROUTE, AnalyticsEvents.DIRECTIONS_SCREEN);
	   if (routeType == RouteType.BasicRoute)
	     AnalyticsTracker.trackEventWithSlots(AnalyticsEvents.BASIC_ROUTE_DIRECTIONS, AnalyticsEvents.DIRECTIONS_CATEGORY, AnalyticsEvents.BASIC_ROUTE, AnalyticsEvents.DIRECTIONS_SCREEN);
	 }


	 @Override
	 public void onViewCreated(View view, Bundle bundle)
	 {
	   super.onViewCreated(view, bundle);
	   getListView();
	   // The footer is added before setListAdapter, the order older ListView versions require for
	   // header and footer views.
	   getListView().addFooterView(new View(getActivity()));
	   ManeuverListAdapter maneuverlistadapter = new ManeuverListAdapter(this, (byte) 0);
	   setListAdapter(maneuverlistadapter);
	 }


}
