package com.daltetec.lib.ui.pager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.ui.VideoPlayerActivity;
import com.daltetec.lib.ui.tripreport.TripVideoFragment;

import java.util.Locale;

/**
 * Adapter for rendering videos in a view pager.
 */
public final class VideoPagerAdapter
    extends FragmentPagerAdapter
    implements ViewPager.OnPageChangeListener,
               android.view.View.OnClickListener {

    /** The application context in which the adapter is being used. */
    private Context context;

    /** The view pager to which this adapter is attached. */
    private ViewPager pager;

    /** The videos displayed in the view pager. */
    private TnBlockVideos videos;

    /** The number of videos to render in this pager. */
    private int videoCount = 0;

    /** The current page number of the content in the pager. */
    private int currentPage = 0;

    /**
     * Creates a pager adapter for video data.
     *
     * @param applicationContext   the context in which this adapter will live
     * @param fragmentManager      a fragment manager to create fragments on the fly
     * @param data                 the videos to be displayed
     * @param pagerView            the view pager to which this adapter is attached
     */
    public VideoPagerAdapter(Context applicationContext, FragmentManager fragmentManager, TnBlockVideos data, ViewPager pagerView) {
        super(fragmentManager);

        context = applicationContext;
        videos = data;
        pager = pagerView;
        // videos.getVideos() must be non-null here. The count is taken once, so later additions
        // are not paged.
        videoCount = videos.getVideos().size();
    }

    @Override
    public final Fragment getItem(int position) {
        // Each element is cast to TnBlockVideoDto. onClick expects the clicked view's tag to equal
        // this position.
        TripVideoFragment fragment = (TripVideoFragment) TripVideoFragment.newInstance(context, (TnBlockVideoDto) videos.getVideos().get(position), position, videoCount);
        fragment.setClickListener(this);
        return fragment;
    }

    @Override
    public final int getCount() {
        return videoCount;
    }

    @Override
    public final void onPageScrollStateChanged(int newState) {}

    @Override
    public final void onPageScrolled(int position, float offsetPercent, int offsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a non-null Integer or the unboxing throws.
        if ((Integer) view.getTag() == currentPage) {
            // The label is the block name lowercased in the default locale, put through
            // VIDEO_CLICK_FORMAT. A null block name throws before the player starts.
            AnalyticsTracker.trackEvent(AnalyticsEvents.VIDEO_CLICK,
                                        String.format(AnalyticsEvents.VIDEO_CLICK_FORMAT,
                                                      ((TnBlockVideoDto) videos.getVideos().get(currentPage)).getBlockName().toLowerCase(Locale.getDefault())));
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            // The Android video URL is handed to the player with a generic video MIME type.
            intent.setDataAndType(Uri.parse(((TnBlockVideoDto) videos.getVideos().get(currentPage)).getAndroidVideoUrl()), "video/*");
            context.startActivity(intent);
        } else {
            pager.setCurrentItem((Integer) view.getTag());
        }
    }

}
