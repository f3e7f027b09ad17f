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
     * Notify the callback of a focused step.
     *
     * @param stepNumber   the step number that is focused
     */
    void onStepFocused(int stepNumber);

}
