/*
 * Single no-argument callback that MapContentsUpdateReceiver calls when an Incidents update
 * broadcast arrives.
 */
package com.daltetec.lib.recivers;

public interface ContentUpdateListener {
	
	public void onContentUpdate();
}
