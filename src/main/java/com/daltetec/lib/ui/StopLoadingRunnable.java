/*
 * UI-thread task that aborts the InformationFragment page load and hides its spinner once
 * StuckPageChecker finds it still loading.
 */
package com.daltetec.lib.ui;

final class StopLoadingRunnable implements Runnable {

    final StuckPageChecker owner;

    StopLoadingRunnable(final StuckPageChecker stuckPageChecker) {
        owner = stuckPageChecker;
    }

    @Override
    public void run() {
        owner.owner.owner.webView.stopLoading();
        owner.owner.owner.hideLoading();
    }

}
