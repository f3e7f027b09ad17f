package com.daltetec.lib.ui;

/**
 * Stops the page load if it is still loading after 20 seconds.
 */
final class StuckPageChecker implements Runnable {

    final WebClient owner;

    StuckPageChecker(final WebClient webClient) {
        owner = webClient;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(20000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (owner.owner.pageLoading) {
            owner.owner.getActivity().runOnUiThread(new StopLoadingRunnable(this));
        }
    }
}
