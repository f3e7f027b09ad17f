package com.daltetec.lib.ui.pager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.ui.TripDirectionsActivity;
import com.daltetec.lib.ui.tripreport.RouteManeuverFragment;

/**
 * Pages route maneuvers for one route type. A tap on the current step opens the directions screen,
 * and a tap on any other step pages to it.
 */
public final class RouteStepPagerAdapter
    extends FragmentPagerAdapter
    implements ViewPager.OnPageChangeListener,
               android.view.View.OnClickListener {

    /** The context in which this adapter is being used. */
    private Context context;

    /** The view pager to which this adapter is attached. */
    private ViewPager pager;

    /** The number of route steps held in the adapter. */
    private int stepCount = 0;

    /** The current route step number of the content in the pager. */
    private int currentStep = 0;

    /** The type of route being rendered in the adapter. */
    private RouteType routeType;

    /**
     * Creates a route step pager adapter for managing paging through route
     * maneuver steps.
     *
     * @param applicationContext   the context in which this adapter is being used
     * @param routeType            the type of route being rendered in the adapter
     * @param fragmentManager      a fragment manager to create fragments on the fly
     * @param pagerView            the view pager to which this adapter is attached
     */
    public RouteStepPagerAdapter(Context applicationContext, RouteType routeType, FragmentManager fragmentManager, ViewPager pagerView) {
        super(fragmentManager);

        context = applicationContext;
        this.routeType = routeType;
        pager = pagerView;
        // SmartRoute counts the alternate report's maneuvers and BasicRoute counts the main
        // report's. stepCount stays 0, so the pager has no pages, when ReportHelper is
        // uninitialized, the report or its maneuvers are null, or the type is neither.
        if (routeType == RouteType.SmartRoute &&
            !ReportHelper.isUninitialized() &&
            ReportHelper.getInstance().getAltRouteReport() != null &&
            ReportHelper.getInstance().getAltRouteReport().getManeuvers() != null) {
            // Counted once at construction, so maneuvers added later are not paged.
            stepCount = ReportHelper.getInstance().getAltRouteReport().getManeuvers().size();
        } else if (routeType == RouteType.BasicRoute &&
                   !ReportHelper.isUninitialized() &&
                   ReportHelper.getInstance().getRouteReport() != null &&
                   ReportHelper.getInstance().getRouteReport().getManeuvers() != null) {
            stepCount = ReportHelper.getInstance().getRouteReport().getManeuvers().size();
        }
    }

    @Override
    public final Fragment getItem(int position) {
        // Only the position and route type are passed; the fragment is not handed the maneuver
        // itself.
        RouteManeuverFragment fragment = (RouteManeuverFragment) RouteManeuverFragment.newInstance(context, position, routeType);
        fragment.setClickListener(this);
        return fragment;
    }

    @Override
    public final int getCount() {
        return stepCount;
    }

    @Override
    public final void onPageScrollStateChanged(int newState) {}

    @Override
    public final void onPageScrolled(int position, float offsetPercent, int offsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        currentStep = position;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a non-null Integer or the unboxing throws.
        if ((Integer) view.getTag() == currentStep) {
            AnalyticsTracker.trackEvent(AnalyticsEvents.ROUTE_STEP_CLICK, AnalyticsEvents.ROUTE_STEP_LABEL);

            Intent intent = new Intent(context, TripDirectionsActivity.class);
            // Only the route type goes into the intent; the tapped step number is not passed.
            intent.putExtra("TripDirectionsActivity.RouteType", routeType);
            context.startActivity(intent);
        } else {
            pager.setCurrentItem((Integer) view.getTag());
        }
    }

}
