/*
 * Turns broadcasts carrying a content type extra into a callback. When the extra reads
 * "Incidents", the registered ContentUpdateListener, if there is one, is told to refresh. The
 * listener is set from outside through setListener and kept in a single field.
 */
package com.daltetec.lib.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.incident.TNLog;

public final class MapContentsUpdateReceiver extends BroadcastReceiver {
	
	/**
	 * Only one listener is held. setListener replaces the previous one, and with null, Incidents
	 * broadcasts are only logged.
	 */
	private ContentUpdateListener listener;
	
	public final void setListener( ContentUpdateListener listener)
	{
		this.listener = listener;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        TNLog.info("MapContentsUpdateBroadcastReceiver.onReceive");
        
        if( intent.getExtras() != null )
        {
        	// The extra value is converted to a string and trimmed, so " Incidents " matches,
        	// while the comparison stays case-sensitive.
        	if( intent.getExtras().get( "com.daltetec.lib.recivers.ContentType" ).toString().trim().contentEquals( "Incidents" ) )
            {
            	TNLog.info("ContentType::" + intent.getExtras().get( "com.daltetec.lib.recivers.ContentType" ));
            	
            	if(listener != null)
            	{
            		this.listener.onContentUpdate();
            	}
            }
        	
        	if( intent.getExtras().get( "com.daltetec.lib.recivers.ContentType" ).toString().trim().contentEquals( "BlockVideos" ) )
            {
            	TNLog.info("ContentType::" + intent.getExtras().get( "com.daltetec.lib.recivers.ContentType" ));
            	
            	if(listener != null)
            	{
            		ContentUpdateListener videoListener = this.listener;
            	}
            }
        }
    }
}
