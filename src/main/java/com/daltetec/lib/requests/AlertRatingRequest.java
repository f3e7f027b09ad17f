/*
 * Sends a rating for an alert to the traffic API as a RoboSpice request: the constructor stores
 * the alert and rating, and loadDataFromNetwork passes both to MyTrafficApi.rateAlert, with
 * Boolean declared as the result type.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.Alert;

public class AlertRatingRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	
	private Alert alert;
	private Integer rating;

	public AlertRatingRequest(Alert alert, Integer rating) {
		super(Boolean.class);
		this.alert = alert;
		this.rating = rating;
	}

	@Override
	public Object loadDataFromNetwork() throws NetworkException {
		return MyTrafficApi.rateAlert(alert, rating);
	}

}
