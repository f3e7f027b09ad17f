package com.daltetec.lib.ui.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.ui.tripreport.CameraFragment;

import java.util.List;

/**
 * Pages camera images. Unlike the other pagers it has no click handling and ignores every
 * page-change callback.
 */
public final class CameraPagerAdapter
    extends FragmentPagerAdapter
    implements ViewPager.OnPageChangeListener {

    /** The context in which this adapter is being used. */
    private Context context;

    /**
     * The list of cameras being displayed {@code Cameras Type: List<Camera>}
     */
    private List<Camera> cameras;

    /**
     * Creates a pager adapter for displaying camera images.
     *
     * @param applicationContext   the context in which this adapter is being used
     * @param fragmentManager      a fragment manager to create fragments on the fly
     * @param cameraList           the list of cameras being displayed {@code Cameras Type: List<Camera>}
     */
    public CameraPagerAdapter(Context applicationContext, FragmentManager fragmentManager, List<Camera> cameraList) {
        super(fragmentManager);

        context = applicationContext;
        // The list is kept by reference, so the adapter reads whatever the caller's list holds.
        cameras = cameraList;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = CameraFragment.newInstance(context, cameras.get(position));
        return fragment;
    }

    @Override
    public final int getCount() {
        // The size is read live from the list on each call rather than cached at construction.
        return cameras.size();
    }

    @Override
    public final void onPageScrollStateChanged(int newState) {}

    @Override
    public final void onPageScrolled(int position, float offsetPercent, int offsetPixels) {}

    @Override
    public final void onPageSelected(int position) {}

}
