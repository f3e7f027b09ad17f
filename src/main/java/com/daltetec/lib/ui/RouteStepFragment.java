package com.daltetec.lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.ui.pager.StepListener;
import com.daltetec.lib.ui.tripreport.RouteManeuverFragment;

/**
 * One step of the route in the directions map's step pager. The step is drawn like the trip
 * report's maneuver cards; a StepListener hears when the step is tapped and, when its page becomes
 * the current one, how tall the page is.
 */
public class RouteStepFragment extends RouteManeuverFragment {
    private StepListener stepListener;

    /**
     * Only the position and route type are saved, the same as for RouteManeuverFragment.
     */
    public static Fragment newInstance(Context ctx, int position, RouteType routeType) {
        Bundle args = new Bundle();
        args.putSerializable("route_type", routeType);
        args.putInt("position", position);
        return Fragment.instantiate(ctx, RouteStepFragment.class.getName(), args);
    }

    /**
     * Like setClickListener, this must be called before the view is created. A tap reports the
     * tapped view's tag, which is the step position.
     */
    public final void setStepListener(StepListener listener) {
        this.stepListener = listener;
        setClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepListener.onStepSelected((Integer) view.getTag());
            }
        });
    }

    /**
     * The pager marks its current page visible. A page that is already laid out then reports its
     * height in pixels.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && stepListener != null && getView() != null && getView().getHeight() > 0) {
            stepListener.onStepFocused(getView().getHeight());
        }
    }
}
