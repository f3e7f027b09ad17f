package com.daltetec.lib.ui.listeners;

/**
 * Host of the sliding menu that can select the row kept in UserSession's pending count.
 */
public interface MenuNavigationListener {
    public void syncMenuSelection();
}
