/*
 * Adapts the maneuver list of a route report to rows of the directions list. Every call chooses
 * the alternate (smart) or basic route report from ReportHelper by the fragment's routeType, so
 * the count and rows always follow ReportHelper's current state. getView builds a row from several
 * parts: distance, travel time, a maneuver or shield icon with up to two overlay text lines, and
 * the instruction text. It then tags the row so that a later call for the same position and
 * maneuver returns it unchanged.
 */
package com.daltetec.lib.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.Dimens;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.Styles;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.GeoUtils;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.mytraffic.entity.RouteManeuver;
import com.daltetec.lib.mytraffic.entity.RouteManeuver.IconType;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;

final class ManeuverListAdapter extends BaseAdapter {

	 /**
	  * Supplies routeType, the two typefaces, strings and resources; the fragment's onCreate must
	  * have run before any row is built.
	  */
	 final DirectionsListFragment fragment;



	 
	 /**
	  * Returns null when ReportHelper is uninitialized, the chosen report or its maneuver list is
	  * absent, or routeType is neither value; i is passed to get as given.
	  */
	 private RouteManeuver getManeuver(int i)
	 {
	   RouteManeuver routemaneuver = null;
	   if ((fragment.routeType == RouteType.SmartRoute) && (!ReportHelper.isUninitialized()) && (ReportHelper.getInstance().getAltRouteReport() != null) && (ReportHelper.getInstance().getAltRouteReport().getManeuvers() != null))
	     routemaneuver = (RouteManeuver)ReportHelper.getInstance().getAltRouteReport().getManeuvers().get(i);
	   else if ((fragment.routeType == RouteType.BasicRoute) && (!ReportHelper.isUninitialized()) && (ReportHelper.getInstance().getRouteReport() != null) && (ReportHelper.getInstance().getRouteReport().getManeuvers() != null))
	     routemaneuver = (RouteManeuver)ReportHelper.getInstance().getRouteReport().getManeuvers().get(i);
	   return routemaneuver;
	 }



	 @Override
	 public final int getCount()
	 {
	   // Uses the same conditions as getManeuver, so the count is zero whenever getManeuver can
	   // find no list.
	   int i = 0;
	   if ((fragment.routeType == RouteType.SmartRoute) && (!ReportHelper.isUninitialized()) && (ReportHelper.getInstance().getAltRouteReport() != null) && (ReportHelper.getInstance().getAltRouteReport().getManeuvers() != null))
	     i = ReportHelper.getInstance().getAltRouteReport().getManeuvers().size();
	   else if ((fragment.routeType == RouteType.BasicRoute) && (!ReportHelper.isUninitialized()) && (ReportHelper.getInstance().getRouteReport() != null) && (ReportHelper.getInstance().getRouteReport().getManeuvers() != null))
	     i = ReportHelper.getInstance().getRouteReport().getManeuvers().size();
	   return i;
	 }

	 @Override
	 public final Object getItem(int i)
	 {
	   return getManeuver(i);
	 }

	 @Override
	 public final long getItemId(int i)
	 {
	   // The position doubles as the id, so ids only stay tied to a maneuver while the list is
	   // unchanged.
	   return i;
	 }

	 @Override
	 public final View getView(int i, View view, ViewGroup viewgroup)
	 {
	   RouteManeuver routemaneuver = getManeuver(i);
	   if (routemaneuver != null)
	   {
	     // A passed view is reused only when its Integer tag equals this position and its keyed
	     // tag is this maneuver; otherwise a fresh row is inflated. A passed view with no tag
	     // throws on unboxing.
	     if ((view == null) || (i != ((Integer)view.getTag()).intValue()) || (view.getTag(ViewIds.imageViewDirectionIcon) != routemaneuver))
	     {
	       View view3 = LayoutInflater.from(fragment.getActivity()).inflate(Layouts.directions_list_maneuver_row, null);
	       ImageView imageview = (ImageView)view3.findViewById(ViewIds.imageViewDirectionIcon);
	       TextView textview = (TextView)view3.findViewById(ViewIds.textViewManeuverDirection);
	       TextView textview1 = (TextView)view3.findViewById(ViewIds.textViewManeuverTime);
	       TextView textview2 = (TextView)view3.findViewById(ViewIds.textViewManeuverDistance);
	       TextView textview3 = (TextView)view3.findViewById(ViewIds.textViewManeuverIconText1);
	       TextView textview4 = (TextView)view3.findViewById(ViewIds.textViewManeuverIconText2);
	       // formatDistance receives the mile, meter and kilometer labels; an empty result hides
	       // the distance view.
	       String s = RouteDisplayUtils.formatDistance(routemaneuver.getDistance(), fragment.getString(StringResources.miles), fragment.getString(StringResources.unit_meters), fragment.getString(StringResources.km));
	       if (s.isEmpty())
	         textview2.setVisibility(View.GONE);
	       else
	         textview2.setText(s);
	       // A value of 0 or less from millisToMinutes hides the time view; otherwise the
	       // formatted time is wrapped in parentheses.
	       int j = GeoUtils.millisToMinutes(routemaneuver.getCurrentTravelTime());
	       if (j > 0)
	       {
	         textview1.setText((new StringBuilder("(")).append(RouteDisplayUtils.formatTravelTime(j, fragment.getString(StringResources.unit_min), fragment.getString(StringResources.unit_h))).append(")").toString());
	       } else
	       {
	         textview1.setVisibility(View.GONE);
	       }
	       // flag marks an exit, flag1 a shield and flag2 a ramp; s1 and s2 are the first and
	       // second overlay lines. Each later check overrides the earlier ones, so their order
	       // decides the badge.
	       boolean flag = false;
	       boolean flag1 = false;
	       int k = RouteDisplayUtils.getManeuverIcon(routemaneuver.getIconType());
	       String s1 = "";
	       String s2 = "";
	       // A non-empty shield type swaps the maneuver icon for a shield icon chosen from the
	       // type and shield text, which goes on the second line.
	       if (!routemaneuver.getShieldType().isEmpty())
	       {
	         s2 = routemaneuver.getShieldText();
	         s1 = "";
	         flag1 = true;
	         k = RouteDisplayUtils.getShieldIcon(routemaneuver.getShieldType(), s2);
	       }
	       // An exit overrides a shield: an Exit maneuver with a shield type and exit number "12"
	       // ends with the exit icon, the exit label on line one, "12" on line two and flag1
	       // cleared.
	       if (routemaneuver.getIconType() == IconType.Exit)
	       {
	         flag = true;
	         flag1 = false;
	         k = RouteDisplayUtils.getManeuverIcon(routemaneuver.getIconType());
	         s2 = "";
	         s1 = fragment.getString(StringResources.maneuver_exit);
	         if (!routemaneuver.getExitNum().isEmpty())
	           s2 = routemaneuver.getExitNum();
	       }
	       boolean flag2 = false;
	       // A ramp clears any shield or exit state and shows only the ramp label on line one.
	       if (routemaneuver.getIconType() == IconType.Ramp)
	       {
	         flag2 = true;
	         flag = false;
	         flag1 = false;
	         k = RouteDisplayUtils.getManeuverIcon(routemaneuver.getIconType());
	         s2 = "";
	         s1 = fragment.getString(StringResources.maneuver_ramp);
	       }
	       // Start and End clear both text lines and all flags but keep the icon chosen above,
	       // including a shield icon.
	       if (routemaneuver.getIconType() == IconType.End)
	       {
	         flag2 = false;
	         flag = false;
	         flag1 = false;
	         s1 = "";
	         s2 = "";
	       }
	       if (routemaneuver.getIconType() == IconType.Start)
	       {
	         flag2 = false;
	         flag = false;
	         flag1 = false;
	         s1 = "";
	         s2 = "";
	       }
	       imageview.setImageResource(k);
	       if (!s1.isEmpty())
	       {
	         textview3.setText(s1);
	         textview3.setVisibility(View.VISIBLE);
	         if ((flag) || (flag2))
	         {
	           // 51 is Gravity.TOP | Gravity.LEFT; for exits and ramps line one is pinned top-left
	           // with margins from dimension resources.
	           textview3.setGravity(51);
	           android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)textview3.getLayoutParams();
	           layoutparams.topMargin = fragment.getResources().getDimensionPixelSize(Dimens.maneuver_exit_line1_margin_top);
	           layoutparams.leftMargin = fragment.getResources().getDimensionPixelSize(Dimens.maneuver_exit_line1_margin_left);
	           textview3.setLayoutParams(layoutparams);
	         }
	       } else
	       {
	         textview3.setVisibility(View.GONE);
	       }
	       if (!s2.isEmpty())
	       {
	         textview4.setText(s2);
	         textview4.setVisibility(View.VISIBLE);
	         if (flag)
	         {
	           // For exits only, line two is left-aligned and placed below line one (rule 3 is
	           // RelativeLayout.BELOW).
	           textview4.setGravity(51);
	           android.widget.RelativeLayout.LayoutParams layoutparams1 = (android.widget.RelativeLayout.LayoutParams)textview4.getLayoutParams();
	           layoutparams1.leftMargin = fragment.getResources().getDimensionPixelSize(Dimens.maneuver_exit_line2_margin_left);
	           layoutparams1.addRule(3, ViewIds.textViewManeuverIconText1);
	           textview4.setLayoutParams(layoutparams1);
	         }
	       } else
	       {
	         textview4.setVisibility(View.GONE);
	       }
	       // For shields, line two's top margin comes from a dimension chosen by shield type and
	       // text.
	       if (flag1)
	       {
	         android.widget.RelativeLayout.LayoutParams layoutparams2 = (android.widget.RelativeLayout.LayoutParams)textview4.getLayoutParams();
	         layoutparams2.topMargin = fragment.getResources().getDimensionPixelSize(RouteDisplayUtils.getShieldTextMarginTop(routemaneuver.getShieldType(), s2));
	         textview4.setLayoutParams(layoutparams2);
	       }
	       // These two shield icons get a dark text appearance; the typefaces set further down
	       // replace any typeface that style carries.
	       if ((k == DrawableIds.shield_2) || (k == DrawableIds.shield_4))
	       {
	         textview3.setTextAppearance(fragment.getActivity(), Styles.tripReportManeuverIconTextDark);
	         textview4.setTextAppearance(fragment.getActivity(), Styles.tripReportManeuverIconTextDark);
	       }
	       textview.setTypeface(fragment.mediumTypeface);
	       routemaneuver.setText(routemaneuver.getText());
	       // SPANNABLE lets applyManeuverTextStyle add spans to the text just set, using the bold
	       // typeface.
	       textview.setText(routemaneuver.getText(), android.widget.TextView.BufferType.SPANNABLE);
	       RouteDisplayUtils.applyManeuverTextStyle(textview, fragment.boldTypeface, routemaneuver);
	       textview.setEllipsize(android.text.TextUtils.TruncateAt.END);
	       textview.setSingleLine(false);
	       textview1.setTypeface(fragment.mediumTypeface);
	       textview2.setTypeface(fragment.boldTypeface);
	       textview4.setTypeface(fragment.boldTypeface);
	       textview3.setTypeface(fragment.boldTypeface);
	       // These tags are the position and maneuver that the reuse check above compares against.
	       view3.setTag(Integer.valueOf(i));
	       view3.setTag(ViewIds.imageViewDirectionIcon, routemaneuver);
	       return view3;
	     } else
	     {
	       // The tagged row already shows this maneuver at this position, so it is returned as it
	       // is.
	       return view;
	     }
	   } else
	   {
	     // With no maneuver at this position, the passed view, possibly null, is returned
	     // unchanged.
	     return view;
	   }
	 }

	private ManeuverListAdapter(DirectionsListFragment directionslistfragment) {
		super();
		fragment = directionslistfragment;
	}

	/**
	 * The byte argument is ignored; this delegates to the private constructor.
	 */
	ManeuverListAdapter(DirectionsListFragment directionslistfragment, byte byte0) {
		this(directionslistfragment);
	}

}
