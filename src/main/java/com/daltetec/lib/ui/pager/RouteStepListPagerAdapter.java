package com.daltetec.lib.ui.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.ui.RouteStepFragment;

/**
 * Pages route steps without any click handling of its own. Selections reach the caller through the
 * StepListener handed to each fragment.
 */
public final class RouteStepListPagerAdapter extends FragmentPagerAdapter {

    /** The context in which this adapter is being used. */
    private Context context;

    /** The number of route steps held in the adapter. */
    private int stepCount = 0;

    /** The type of route being rendered in the adapter. */
    private RouteType routeType;

    /** The step listener that will be notified of step selections. */
    private StepListener listener;

    /**
     * Creates a route step list pager adapter for managing paging through route
     * maneuver steps.
     *
     * @param applicationContext   the context in which this adapter is being used
     * @param type                 the type of route being rendered in the adapter
     * @param fragmentManager      a fragment manager to create fragments on the fly
     * @param tabCallback          the listener to receive callbacks about
     *                             step selections
     */
    public RouteStepListPagerAdapter(Context applicationContext, RouteType type, FragmentManager fragmentManager, StepListener tabCallback) {
        super(fragmentManager);

        context = applicationContext;
        routeType = type;
        listener = tabCallback;
        // The count rule matches RouteStepPagerAdapter. SmartRoute reads the alternate report and
        // BasicRoute reads the main report. The count is 0 (no pages) when ReportHelper is
        // uninitialized or the report or its maneuvers are null.
        if (routeType == RouteType.SmartRoute &&
            !ReportHelper.isUninitialized() &&
            ReportHelper.getInstance().getAltRouteReport() != null &&
            ReportHelper.getInstance().getAltRouteReport().getManeuvers() != null) {
            // Counted once, so later changes to the maneuver list are not paged.
            stepCount = ReportHelper.getInstance().getAltRouteReport().getManeuvers().size();
        } else if (routeType == RouteType.BasicRoute &&
                   !ReportHelper.isUninitialized() &&
                   ReportHelper.getInstance().getRouteReport() != null &&
                   ReportHelper.getInstance().getRouteReport().getManeuvers() != null) {
            stepCount = ReportHelper.getInstance().getRouteReport().getManeuvers().size();
        }
    }

    /**
     * Gets the route step fragment at the specified position in the set of
     * route steps.
     *
     * @param  position   the position of the step for which to get a fragment
     *
     * @return The fragment representing the route step.
     */
    @Override
    public final Fragment getItem(int position) {
        RouteStepFragment fragment = (RouteStepFragment) RouteStepFragment.newInstance(context, position, routeType);
        // Every fragment shares the one listener given to the constructor, and a null listener is
        // passed on unchanged.
        fragment.setStepListener(listener);
        return fragment;
    }

    /**
     * Gets the count of pages in this adapter.
     *
     * @return The count of pages represented in this adapter.
     */
    @Override
    public final int getCount() {
        return stepCount;
    }

}
