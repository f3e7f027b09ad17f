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
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.IncidentDetailActivity;
import com.daltetec.lib.ui.tripreport.IncidentRowFragment;

import java.util.List;

/**
 * Pages incident rows. A tap on the current page opens that incident's details, and a tap on any
 * other page moves the pager to that page.
 */
public final class IncidentPagerAdapter
    extends FragmentPagerAdapter
    implements ViewPager.OnPageChangeListener,
               android.view.View.OnClickListener {

    /** The context in which this adapter is being used. */
    private Context context;

    /** The view pager to which this adapter is attached. */
    private ViewPager pager;

    /** The list of incidents to be displayed. */
    private List<IncidentExtended> incidents;

    /** The number of pages of this pager. */
    private int pageCount = 0;

    /** The current page number of the pager. */
    private int currentPage = 0;

    /**
     * Creates a pager adapter for incident information.
     *
     * @param applicationContext   the context in which this adapter is being used
     * @param fragmentManager      a fragment manager to create fragments on the fly
     * @param data                 the incidents to be displayed
     * @param pagerView            the view pager to which this adapter is attached
     */
    public IncidentPagerAdapter(Context applicationContext, FragmentManager fragmentManager,
                                List<IncidentExtended> data, ViewPager pagerView) {
        super(fragmentManager);

        context = applicationContext;
        incidents = data;
        pager = pagerView;
        // The count is read once here, so later changes to the list's size are not reflected by
        // getCount().
        pageCount = incidents.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // Each fragment gets its position, the total count and this adapter as its click listener.
        // onClick expects a clicked view's tag to be that page's position.
        IncidentRowFragment fragment =
            (IncidentRowFragment) IncidentRowFragment.newInstance(context, incidents.get(position), position, pageCount);
        fragment.setClickListener(this);
        return fragment;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final void onPageScrollStateChanged(int newState) {}

    @Override
    public final void onPageScrolled(int position, float offsetPercent, int offsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        // Only the position is recorded. onClick compares view tags against it.
        currentPage = position;
    }

    @Override
    public final void onClick(View view) {
        // The tag is unboxed here. A view whose tag is null throws NullPointerException, and a
        // non-Integer tag throws ClassCastException.
        if ((Integer) view.getTag() == currentPage) {
            AnalyticsTracker.trackEvent(AnalyticsEvents.INCIDENT_ITEM_CLICK, AnalyticsEvents.INCIDENT_ITEM_LABEL);

            Intent intent = new Intent(context, IncidentDetailActivity.class);
            intent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT, incidents.get(currentPage));
            context.startActivity(intent);
        } else {
            pager.setCurrentItem((Integer) view.getTag());
        }
    }

}
