/*
 * Serializable value object parsed from a GCM message bundle and passed to MainActivity as an
 * intent extra. Each field reads its string key from the bundle and falls back to 0, an empty
 * string or DELAY when the key is absent. The title, ticker and big message are writable so
 * callers can fill in empty ones. toString renders the object as JSON through Jackson.
 */
package com.daltetec.lib.gcm.data;

import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.incident.TNLog;

import java.io.Serializable;

public final class NotificationData implements Serializable {

	/**
	 * Keys of the GCM payload; each one is looked up once in the constructor.
	 */
	public static String UID_KEY = "uid";

	public static String RID_KEY = "rid";
	public static String IID_KEY = "iid";
	public static String MESSAGE_KEY = "message";
	public static String MESSAGE_BIG_KEY = "message_big";
	public static String TITLE_KEY = "title";
	public static String TICKER_KEY = "ticker";
	public static String REG_KEY = "reg";
	public static String TYPE_KEY = "n_type";

	public NotificationData(Bundle bundle) {

		if (bundle.containsKey(UID_KEY)) {
			// Integer.parseInt throws NumberFormatException when the value is not a decimal
			// integer, so a malformed uid, rid or iid aborts construction.
			this.userId = Integer.parseInt(bundle.getString(UID_KEY));
		} else {
			this.userId = Integer.valueOf(0);
		}

		if (bundle.containsKey(RID_KEY)) {
			this.requestId = Integer.parseInt(bundle.getString(RID_KEY));
		} else {
			this.requestId = Integer.valueOf(0);
		}

		if (bundle.containsKey(IID_KEY)) {
			TNLog.info("GCM bundle[KEY_INCIDENT_ID]::"
					+ bundle.getString(NotificationData.IID_KEY));
			this.incidentId = Integer.parseInt(bundle
					.getString(NotificationData.IID_KEY));
		} else {
			this.incidentId = Integer.valueOf(0);
		}

		if (bundle.containsKey(MESSAGE_KEY)) {
			this.message = bundle.getString(MESSAGE_KEY);
		} else {
			this.message = "";
		}

		if (bundle.containsKey(MESSAGE_BIG_KEY)) {
			this.bigMessage = bundle.getString(MESSAGE_BIG_KEY);
		} else {
			this.bigMessage = "";
		}

		if (bundle.containsKey(TITLE_KEY)) {
			this.title = bundle.getString(TITLE_KEY);
		} else {
			this.title = "";
		}

		if (bundle.containsKey(TICKER_KEY)) {
			this.ticker = bundle.getString(TICKER_KEY);
		} else {
			this.ticker = "";
		}

		// Only "incident", in any letter case, gives INCIDENT. Any other value, or no n_type at
		// all, gives DELAY; for example, "Delay" and "alert" both yield DELAY.
		if (bundle.containsKey(TYPE_KEY)) {
			if (bundle.getString(TYPE_KEY).equalsIgnoreCase("incident")) {
				this.type = NotificationType.INCIDENT;
			} else {
				this.type = NotificationType.DELAY;
			}
		} else {
			this.type = NotificationType.DELAY;
		}

		// Holds the hashed registration ID the sender targeted; TNGCMIntentService compares it
		// with Hashes.hash of the stored ID.
		if (bundle.containsKey(REG_KEY)) {
			this.registrationId = bundle.getString(REG_KEY);
		} else {
			this.registrationId = "";
		}
	}

	private Integer userId;
	private Integer requestId;
	private Integer incidentId;
	private String message;
	private String bigMessage;
	private String title;
	private String ticker;
	private String registrationId;

	private NotificationType type;

	/**
	 * @return the userId
	 */
	public Integer getUserId() {
		return userId;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the requestId
	 */
	public Integer getRequestId() {
		return requestId;
	}

	/**
	 * @param ticker the ticker to set
	 */
	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	/**
	 * @return the incidentId
	 */
	public Integer getIncidentId() {
		return incidentId;
	}

	/**
	 * @param bigMessage the bigMessage to set
	 */
	public void setBigMessage(String bigMessage) {
		this.bigMessage = bigMessage;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the type
	 */
	public NotificationType getType() {
		return type;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the ticker
	 */
	public String getTicker() {
		return ticker;
	}

	/**
	 * @return the bigMessage
	 */
	public String getBigMessage() {
		return bigMessage;
	}

	/**
	 * @return the registrationId
	 */
	public String getRegistrationId() {
		return registrationId;
	}

	@Override
	public String toString() {
		// Jackson builds the JSON from the public getters. Any serialization error is swallowed
		// and a fixed message is returned instead.
		ObjectMapper mapper = new ObjectMapper();
		String runMetricsObjectString;

		try {
			runMetricsObjectString = mapper.writeValueAsString(this);
		} catch (Exception e) {
			runMetricsObjectString = "Error converting (TNGCMNotificationData)Object to string";
		}

		return runMetricsObjectString;
	}
}
