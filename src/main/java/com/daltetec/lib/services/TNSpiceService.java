/*
 * Runs Robospice requests with Jackson and Spring Android for BreadCrumbService,
 * MapContentsUpdateService and LogoutWakefulIntentService, each of which constructs its
 * SpiceManager with this class.
 */
package com.daltetec.lib.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.ui.MainActivity;

/**
 * Supplies the notification and the worker thread count to its base class.
 */
public class TNSpiceService extends com.octo.android.robospice.Jackson2SpringAndroidSpiceService
{

	@Override
	public final Notification createDefaultNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder( this );
		builder.setSmallIcon( DrawableIds.ic_stat_notification_bar );
		builder.setLargeIcon( BitmapFactory.decodeResource( getResources(), DrawableIds.ic_stat_notification_bar ) );
		builder.setContentTitle( getString( StringResources.spice_notification_title ) );
		builder.setContentText( getString( StringResources.spice_notification_content ) );
		// Minimum priority keeps the notification unobtrusive; the same drawable serves as the
		// small icon and, decoded to a bitmap, as the large icon.
		builder.setPriority( NotificationCompat.PRIORITY_MIN );
		
	    long when = System.currentTimeMillis();  // notification time
		builder.setWhen( when );
		
		
		Intent notificationIntent = new Intent(this, MainActivity.class);
		// Tapping opens MainActivity with this boolean extra set, so MainActivity can see that the
		// launch came from the notification.
		notificationIntent.putExtra( "com.daltetec.lib.ui.MainActivity.startedByNotification", true );
		// Request code 0 and no flags mean an equal existing PendingIntent is reused as it is,
		// which works here because the extra never changes.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		builder.setContentIntent( contentIntent );

		Notification notification = builder.build();
		return notification;
    }
	
	@Override
	public final int getThreadCount() {
		// A static value from AppConfig, read each time the base class asks.
		return AppConfig.spiceThreadCount;
	}

}
