package com.daltetec.lib.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.y;
import android.support.v4.app.z;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.ColorResources;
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
		com.google.android.gms.c.a_2 gcm = com.google.android.gms.c.a_2
				.a(this);

		String messageType = gcm.a(intent);

		if (!extras.isEmpty()) {
			if ("gcm".equals(messageType)) {

				StartupManager.getInstance().initHelpers(this);

				// Messages are dropped unless a user is logged in and holds a registration id made
				// for the running app version.
				if (!UserSession.getInstance().isLoggedIn()
						|| UserSession.getInstance().getGcmRegistrationId()
								.isEmpty()
						|| UserSession.getInstance().getGcmAppVersionCode() != AppVersion
								.getVersionCode(getApplicationContext())) {
					TNGCMBroadcastReceiver.a(intent);
					return;
				}

				NotificationData notificationData = new NotificationData(extras);
				// The payload must carry the hash of the stored id, a non-empty message and the
				// current user's id. A missing uid arrives as 0.
				if (!notificationData
						.getRegistrationId()
						.equals(Hashes.hash(UserSession.getInstance()
								.getGcmRegistrationId()))
						|| notificationData.getMessage().isEmpty()
						|| notificationData.getUserId().intValue() != UserSession
								.getInstance().getUser().getId()) {
					TNGCMBroadcastReceiver.a(intent);
					return;
				}

				// Tracking starts only after validation, so dropped messages record no events.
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

				// The request code and the notification id are both requestId + incidentId, e.g. 5
				// + 12 = 17. A later message with the same sum replaces the notification, and
				// FLAG_UPDATE_CURRENT swaps in its extras.
				PendingIntent pIntent = PendingIntent.getActivity(this,
						notificationData.getRequestId()
								+ notificationData.getIncidentId(),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				z builder = new z(this);
				builder.a(DrawableIds.ic_stat_notification_bar);

				// Only INCIDENT gets the high severity colour. Every other type is shown as a
				// delay.
				if (notificationData.getType() == NotificationType.INCIDENT) {
					AnalyticsTracker.trackEventWithVariables(
							AnalyticsEvents.CATEGORY,
							AnalyticsEvents.ACTION_NOTIFICATION,
							AnalyticsEvents.LABEL_INCIDENT);
					builder.b(getResources().getColor(
							ColorResources.severity_high));
				} else {
					AnalyticsTracker.trackEventWithVariables(
							AnalyticsEvents.CATEGORY,
							AnalyticsEvents.ACTION_NOTIFICATION,
							AnalyticsEvents.LABEL_DELAY);
					builder.b(getResources().getColor(
							ColorResources.severity_moderate));
				}

				// Empty fields get fallbacks: the title takes the app name, and the ticker and big
				// text take the message, which the check above keeps non-empty.
				if (notificationData.getTitle().isEmpty()) {
					notificationData.setTitle(getString(StringResources.app_name));
				}

				if (notificationData.getTicker().isEmpty()) {
					notificationData.setTicker(notificationData.getMessage());
				}

				if (notificationData.getBigMessage().isEmpty()) {
					notificationData.setBigMessage(notificationData.getMessage());
				}

				builder.g = BitmapFactory.decodeResource(getResources(),
						DrawableIds.ic_stat_notification_bar);
				builder.b = notificationData.getTitle();
				y bigTextStyle = new y();
				bigTextStyle.a = notificationData.getBigMessage();
				builder.a(bigTextStyle);
				builder.c = notificationData.getMessage();
				builder.w.tickerText = notificationData.getTicker();
				builder.w.flags |= Notification.FLAG_AUTO_CANCEL;
				builder.w.defaults = Notification.DEFAULT_SOUND;
				builder.d = pIntent;
				notificationManager.notify(notificationData.getRequestId()
						+ notificationData.getIncidentId(), builder.a());

				AnalyticsTracker.resetTracking();
			}
		}
		// This is reached for non-"gcm" types and empty extras too. The early returns make the
		// same call, so every path ends here.
		TNGCMBroadcastReceiver.a(intent);
	}
}
