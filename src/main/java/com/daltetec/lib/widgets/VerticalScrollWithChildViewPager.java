package com.daltetec.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical ScrollView that holds horizontal ViewPagers. It takes a touch gesture over only when
 * the gesture moves more vertically than horizontally, so sideways swipes reach the pagers.
 * Scroll changes are passed to the ScrollViewListener.
 */
public class VerticalScrollWithChildViewPager extends ScrollView {
	private ScrollViewListener scrollViewListener;
	private float distanceX;
	private float distanceY;
	private float lastX;
	private float lastY;

	public VerticalScrollWithChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			distanceX = 0f;
			distanceY = 0f;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			distanceX += Math.abs(ev.getX() - lastX);
			distanceY += Math.abs(ev.getY() - lastY);
			lastX = ev.getX();
			lastY = ev.getY();
			if (distanceX > distanceY) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged();
		}
	}
}
