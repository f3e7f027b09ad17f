/*
 * Contract for objects that report whether they may be dismissed.
 */
package com.daltetec.lib.ui;

public interface Dismissable {

    public boolean isDismissable();
}
