// Stand-in for Google Play services Maps v2 SupportMapFragment: a support Fragment whose view is a
// plain surface on a solid background, and whose GoogleMap stand-in keeps what the code hands it.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private MapLayout mapLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapLayout = new MapLayout(inflater.getContext(), getMap());
        return mapLayout;
    }

    @Override
    public void onDestroyView() {
        getMap().detach(mapLayout);
        mapLayout = null;
        super.onDestroyView();
    }

    /**
     * The same map for the fragment's whole life, also before its view exists (the map then has no
     * size: its visible region is all zero and newLatLngBounds cannot be applied).
     */
    public final GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    /** Hands its size changes and every touch to the map; takes all touches, as a map view does. */
    private static final class MapLayout extends FrameLayout {

        private final GoogleMap map;

        MapLayout(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(0xFFE8E4DA);
            addView(new SurfaceView(context), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            map.attach(this);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            map.onSizeChanged(w, h);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            map.onTouchEvent(event);
            super.dispatchTouchEvent(event);
            return true;
        }
    }
}
