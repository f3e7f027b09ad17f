package com.daltetec.lib.ui;

import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

/**
 * Sets the menu item at index 3 from the videos request. It is shown enabled only when at least
 * one video comes back. The item's loading spinner is cleared on every outcome.
 */
final class VideosInUaRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
    final SlidingMenuFragment owner;

    /**
     * An error leaves the item in the same grey, disabled state as an empty result.
     */
    @Override
    public final void onRequestFailure(SpiceException e1)
    {
        TNLog.info("Request failed VideosInUARequestListener");
        // Reset to false so a failed request never leaves the item enabled.
        owner.trafficReportsEnabled = false;
        owner.menuItems.get(3).content.loadingSpinner.clearAnimation();
        owner.menuItems.get(3).content.loadingSpinner.setVisibility(View.GONE);
        owner.menuItems.get(3).content.icon.setImageResource(DrawableIds.ic_drawer_video_grey);
        owner.menuItems.get(3).content.title.setTextColor(owner.getResources().getColor(ColorResources.sliding_menu_loading));
        owner.menuItems.get(3).loading = false;
        owner.menuItems.get(3).icon = DrawableIds.ic_drawer_video_grey;
    }

    @Override
    public final void onRequestSuccess(Object obj)
    {
        obj = (TnBlockVideos)obj;
        // A missing or empty list of videos falls to the grey branch below.
        if (((TnBlockVideos) (obj)).getVideos() != null && ((TnBlockVideos) (obj)).getVideos().size() > 0)
        {
            TNLog.info("Videos Size more than 0");
            TNLog.info("Show Videos");
            owner.trafficReportsEnabled = true;
            owner.menuItems.get(3).content.loadingSpinner.clearAnimation();
            owner.menuItems.get(3).content.loadingSpinner.setVisibility(View.GONE);
            owner.menuItems.get(3).content.icon.setImageResource(DrawableIds.ic_drawer_video);
            owner.menuItems.get(3).content.title.setTextColor(owner.getResources().getColor(ColorResources.sliding_menu_default));
            owner.menuItems.get(3).loading = false;
            owner.menuItems.get(3).icon = DrawableIds.ic_drawer_video;
        } else
        {
            // Reached for a missing or empty list, since a size is never negative.
            TNLog.info("Videos Size less than 0");
            TNLog.info("Hide Videos");
            owner.trafficReportsEnabled = false;
            owner.menuItems.get(3).content.loadingSpinner.clearAnimation();
            owner.menuItems.get(3).content.loadingSpinner.setVisibility(View.GONE);
            owner.menuItems.get(3).content.icon.setImageResource(DrawableIds.ic_drawer_video_grey);
            owner.menuItems.get(3).content.title.setTextColor(owner.getResources().getColor(ColorResources.sliding_menu_loading));
            owner.menuItems.get(3).loading = false;
            owner.menuItems.get(3).icon = DrawableIds.ic_drawer_video_grey;
        }
    }

    private VideosInUaRequestListener(SlidingMenuFragment slidingmenufragment)
    {
        owner = slidingmenufragment;
    }

    VideosInUaRequestListener(SlidingMenuFragment slidingmenufragment, byte byte0)
    {
        this(slidingmenufragment);
    }
}
