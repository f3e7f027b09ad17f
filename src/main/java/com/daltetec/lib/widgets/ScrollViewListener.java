package com.daltetec.lib.widgets;

/**
 * Told each time a VerticalScrollWithChildViewPager scrolls.
 */
public interface ScrollViewListener {
	public void onScrollChanged();
}
