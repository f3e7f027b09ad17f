package com.daltetec.lib.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.z;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.ui.MainActivity;

/**
 * Supplies the notification and the retry limit to its base class.
 */
public class TNSpiceService extends com.c.a.a.a_2
{

	@Override
	public final Notification b() {
		z builder = new z( this );
		builder.a( DrawableIds.ic_stat_notification_bar );
		builder.g = BitmapFactory.decodeResource( getResources(), DrawableIds.ic_stat_notification_bar );
		builder.b = getString( StringResources.spice_notification_title );
		builder.c = getString( StringResources.spice_notification_content );
		builder.j = -2;
		
	    // Stamps the notification with the moment it is built.
	    long when = System.currentTimeMillis();  // notification time
		builder.w.when = when;
		
		
		Intent notificationIntent = new Intent(this, MainActivity.class);
		// Lets MainActivity tell that it was opened from this notification.
		notificationIntent.putExtra( "com.daltetec.lib.ui.MainActivity.startedByNotification", true );
		// With request code 0 and no flags, a matching existing PendingIntent is reused as is.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		builder.d = contentIntent;

		Notification notification = builder.a();
		return notification;
    }
	
	@Override
	public final int c() {
		return AppConfig.retryLimit;
	}

}
