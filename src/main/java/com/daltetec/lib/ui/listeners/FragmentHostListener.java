package com.daltetec.lib.ui.listeners;

/**
 * Host activity that shows the content fragments.
 */
public interface FragmentHostListener {
    public void showHomeFragment();
}
