package com.daltetec.lib.ui.pager;

/**
 * Defines an interface for objects that are notified when a route step
 * has been selected.
 */
public interface StepListener {

    /**
     * Notify the callback of a selected step.
     *
     * @param stepNumber   the step number that was selected
     */
    void onStepSelected(int stepNumber);

    /**
     * Notify the callback that a step's page has become the current one.
     *
     * @param height   the height in pixels of the focused step's page
     */
    void onStepFocused(int height);

}
