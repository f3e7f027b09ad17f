/*
 * Contract for objects that show and hide a progress indicator on request.
 */
package com.daltetec.lib.ui;

public interface ProgressListener {

    public void showProgress();

    public void hideProgress();
}
