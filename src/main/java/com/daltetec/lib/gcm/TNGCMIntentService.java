/*
 * Turns an incoming GCM message into a status-bar notification that opens MainActivity. A message
 * is dropped unless the user is logged in, the stored registration ID matches the current app
 * version code, the payload's hashed registration ID and user ID match the session, and the
 * message text is non-empty. Each shown notification also records one analytics event. Every path,
 * including the early returns, ends by passing the intent to
 * TNGCMBroadcastReceiver.completeWakefulIntent.
 */
package com.daltetec.lib.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.gcm.data.NotificationData;
import com.daltetec.lib.gcm.data.NotificationType;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.AppVersion;
import com.daltetec.lib.incident.Hashes;
import com.daltetec.lib.ui.MainActivity;

public class TNGCMIntentService extends IntentService {

	public TNGCMIntentService() {
		super("TNGCMIntentService");
	}

	private NotificationManager notificationManager;

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android.gms.gcm.GoogleCloudMessaging
				.getInstance(this);

		String messageType = gcm.getMessageType(intent);

		// Only messages with a payload and of the plain "gcm" type are handled; any other message
		// goes straight to completeWakefulIntent at the end.
		if (!extras.isEmpty()) {
			if ("gcm".equals(messageType)) {

				// Helpers are initialised before any UserSession read below.
				StartupManager.getInstance().initHelpers(this);

				if (!UserSession.getInstance().isLoggedIn()
						|| UserSession.getInstance().getGcmRegistrationId()
								.isEmpty()
						|| UserSession.getInstance().getGcmAppVersionCode() != AppVersion
								.getVersionCode(getApplicationContext())) {
					TNGCMBroadcastReceiver.completeWakefulIntent(intent);
					return;
				}

				NotificationData notificationData = new NotificationData(extras);
				// The payload carries a hash of the target registration ID, so it is compared
				// against Hashes.hash of the stored ID, not the raw value.
				if (!notificationData
						.getRegistrationId()
						.equals(Hashes.hash(UserSession.getInstance()
								.getGcmRegistrationId()))
						|| notificationData.getMessage().isEmpty()
						|| notificationData.getUserId().intValue() != UserSession
								.getInstance().getUser().getId()) {
					TNGCMBroadcastReceiver.completeWakefulIntent(intent);
					return;
				}

				AnalyticsTracker.configureTracker(this);
				AnalyticsTracker.initTracker(this);

				notificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent notificationIntent = new Intent(this, MainActivity.class);
				notificationIntent.putExtra(
						"com.daltetec.lib.ui.MainActivity.startedByGCMNotification",
						true);
				notificationIntent.putExtra(
						"com.daltetec.lib.ui.MainActivity.gcmNotificationData",
						notificationData);

				// The request code is requestId plus incidentId, the same number used as the
				// notification ID below. With FLAG_UPDATE_CURRENT, a matching pending intent gets
				// the new extras instead of a second one being made.
				PendingIntent pIntent = PendingIntent.getActivity(this,
						notificationData.getRequestId()
								+ notificationData.getIncidentId(),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
				builder.setSmallIcon(DrawableIds.ic_stat_notification_bar);

				// Only INCIDENT is tracked as an incident. Every other type is tracked as a
				// delay.
				if (notificationData.getType() == NotificationType.INCIDENT) {
					AnalyticsTracker.trackEventWithVariables(
							AnalyticsEvents.CATEGORY,
							AnalyticsEvents.ACTION_NOTIFICATION,
							AnalyticsEvents.LABEL_INCIDENT);
				} else {
					AnalyticsTracker.trackEventWithVariables(
							AnalyticsEvents.CATEGORY,
							AnalyticsEvents.ACTION_NOTIFICATION,
							AnalyticsEvents.LABEL_DELAY);
				}

				// Empty fields fall back so each part of the notification has text: the title
				// becomes the app name, and the ticker and big text become the short message.
				if (notificationData.getTitle().isEmpty()) {
					notificationData.setTitle(getString(StringResources.app_name));
				}

				if (notificationData.getTicker().isEmpty()) {
					notificationData.setTicker(notificationData.getMessage());
				}

				if (notificationData.getBigMessage().isEmpty()) {
					notificationData.setBigMessage(notificationData.getMessage());
				}

				builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
						DrawableIds.ic_stat_notification_bar));
				builder.setContentTitle(notificationData.getTitle());
				NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
				bigTextStyle.bigText(notificationData.getBigMessage());
				builder.setStyle(bigTextStyle);
				builder.setContentText(notificationData.getMessage());
				builder.setTicker(notificationData.getTicker());
				builder.setAutoCancel(true);
				builder.setDefaults(Notification.DEFAULT_SOUND);
				builder.setContentIntent(pIntent);
				// Notifications with the same ID replace one another; for example, requestId 3
				// with incidentId 4 and requestId 7 with incidentId 0 both give ID 7.
				notificationManager.notify(notificationData.getRequestId()
						+ notificationData.getIncidentId(), builder.build());

				// Resets tracking after the event sent above, which needed configureTracker and
				// initTracker to run first.
				AnalyticsTracker.resetTracking();
			}
		}
		TNGCMBroadcastReceiver.completeWakefulIntent(intent);
	}
}
