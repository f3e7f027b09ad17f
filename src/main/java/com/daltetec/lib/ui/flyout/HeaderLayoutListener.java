/*
 * Recomputes, on each layout pass, how much shorter the activity's rootView is than its window
 * root. It then calls onHeaderReady when that gap exceeds the stored baseline, and onContentReady
 * otherwise.
 */
package com.daltetec.lib.ui.flyout;

import android.view.ViewTreeObserver;

final class HeaderLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {

    final HeaderActivity activity;

    HeaderLayoutListener(HeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        int heightDiff =
            activity.rootView.getRootView().getHeight() - activity.rootView.getHeight();
        // The first nonzero gap becomes the baseline kept in pendingCount.
        if (activity.pendingCount == 0) {
            activity.pendingCount = heightDiff;
        }
        if (heightDiff > activity.pendingCount) {
            activity.onHeaderReady();
        } else {
            activity.onContentReady();
        }
    }

}
