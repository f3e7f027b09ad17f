/*
 * Decides from a RoboSpice block-videos request whether SlidingMenuFragment's videos row is
 * enabled. A non-empty list sets trafficReportsEnabled to true and shows the row with the normal
 * icon and default color. Failure, or an empty or missing list, sets it to false and shows the
 * grey icon with the loading color.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

final class VideosInUaRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
    final SlidingMenuFragment owner;

    @Override
    public final void onRequestFailure(SpiceException e1)
    {
        TNLog.info("Request failed VideosInUARequestListener");
        // Failure is treated like an empty result: the flag is cleared before the row is redrawn.
        owner.trafficReportsEnabled = false;
        owner.showVideosRow(DrawableIds.ic_drawer_video_grey, ColorResources.sliding_menu_loading);
    }

    @Override
    public final void onRequestSuccess(Object obj)
    {
        // The parameter is reassigned to its cast, but it stays typed as Object, so each read
        // below casts it again.
        obj = (TnBlockVideos)obj;
        // A missing or empty list of videos falls to the grey branch below.
        if (((TnBlockVideos) (obj)).getVideos() != null && ((TnBlockVideos) (obj)).getVideos().size() > 0)
        {
            TNLog.info("Videos Size more than 0");
            TNLog.info("Show Videos");
            owner.trafficReportsEnabled = true;
            owner.showVideosRow(DrawableIds.ic_drawer_video, ColorResources.sliding_menu_default);
        } else
        {
            // Reached for a missing or empty list, since a size is never negative.
            TNLog.info("Videos Size less than 0");
            TNLog.info("Hide Videos");
            owner.trafficReportsEnabled = false;
            owner.showVideosRow(DrawableIds.ic_drawer_video_grey, ColorResources.sliding_menu_loading);
        }
    }

    private VideosInUaRequestListener(SlidingMenuFragment slidingmenufragment)
    {
        owner = slidingmenufragment;
    }

    /**
     * The byte argument is ignored; this delegates to the private constructor.
     */
    VideosInUaRequestListener(SlidingMenuFragment slidingmenufragment, byte byte0)
    {
        this(slidingmenufragment);
    }
}
