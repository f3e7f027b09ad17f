/*
 * Gives the map's drawing surface a transparent background and lets it ignore touches.
 * onCreateView has the parent build the views, searches them for the drawing surface, and attaches
 * a listener that reads the shared touchEnabled flag, which disableTouch clears.
 */
package com.daltetec.lib.google.maps;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class TNSupportMapFragment extends SupportMapFragment {

	
	private View mapView;
	private boolean useTextureView = false;
	boolean touchEnabled = true;
	
	/**
	 * Searches depth-first: a child group is searched before that child is tested, so a nested
	 * surface wins over a later sibling; returns null when nothing matches.
	 */
	private View findSurfaceView(ViewGroup const_v) {
        
		int count = const_v.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = const_v.getChildAt(i);
            if (child instanceof ViewGroup) {
                View v = findSurfaceView((ViewGroup) child);
                if (v != null) {
                    return v;
                }
            }
            // A TextureView matches only once useTextureView is set, which is why onCreateView
            // assigns it before the search.
            if (child instanceof SurfaceView || (useTextureView && child instanceof TextureView)) {
                return child;
            }
            // continue looking
        }
        
        return null;
}
	
	private static boolean hasTextureView() {
	        try {
	            Class.forName("android.view.TextureView");
	            return true;
	        } catch (ClassNotFoundException e) {
	            return false;
	        }
	    }
	
	public final void disableTouch(){
		touchEnabled = false;
	}
	
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup mapViewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		mapViewGroup.setBackgroundColor(Color.TRANSPARENT);

		this.useTextureView = hasTextureView();
		this.mapView = findSurfaceView(mapViewGroup);
		if (this.mapView != null) {
			this.mapView.setBackgroundColor(Color.TRANSPARENT);

			// Consumes touches on the map surface once touch has been disabled
			View.OnTouchListener offListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true marks the event handled, so after disableTouch the map
					// receives no touches; while touchEnabled is true, events pass on.
					return !touchEnabled;
				}
			};
			if (useTextureView && mapView instanceof TextureView) {
				((TextureView)this.mapView).setOnTouchListener(offListener);
			} else {
				// This cast holds because findSurfaceView returns a TextureView only when
				// useTextureView is true, a case the branch above already takes.
				SurfaceView surfaceView = (SurfaceView)mapView;
				SurfaceHolder holder = surfaceView.getHolder();
				holder.setFormat(PixelFormat.RGB_888);
				surfaceView.setOnTouchListener(offListener);
			}
		}

		return mapViewGroup;
	}
	

}
