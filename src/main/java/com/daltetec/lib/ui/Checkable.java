/*
 * Contract for objects that report through isActive whether they are active.
 */
package com.daltetec.lib.ui;

public interface Checkable {
    public boolean isActive();
}
