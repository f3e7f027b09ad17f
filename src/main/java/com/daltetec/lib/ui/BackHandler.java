/*
 * Contract for screens that react to the Back key and return a flag.
 */
package com.daltetec.lib.ui;

public interface BackHandler {
    public boolean onBackPressed();
}
