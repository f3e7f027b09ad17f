/*
 * Empty marker interface: implementing it adds a type tag and no methods.
 */
package com.daltetec.lib.ui;

public interface Tagged {
}
