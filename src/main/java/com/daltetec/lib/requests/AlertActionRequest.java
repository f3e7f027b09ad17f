/*
 * Wraps one alert action as a RoboSpice request: the constructor stores the alert and action code,
 * and loadDataFromNetwork passes both to TrafficRegistry.performAlertAction, with Boolean as the
 * declared result type.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.Alert;

public final class AlertActionRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private Alert alert;
	private Integer alertAction;
	
	public AlertActionRequest(Alert alert, Integer alertAction ){
		super(Boolean.class);
		this.alert = alert;
		this.alertAction = alertAction;
	}

	@Override
	public final Object loadDataFromNetwork() throws NetworkException {
		// intValue unboxes the action here, so a null alertAction throws NullPointerException when
		// the request runs, not at construction.
		return TrafficRegistry.performAlertAction(alert, alertAction.intValue());
	}

}
