package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.MyTrafficApi;
import com.daltetec.lib.mytraffic.entity.Alert;

/**
 * Nothing here checks the inputs; alert and rating go to rateAlert exactly as given to the
 * constructor.
 */
public class AlertRatingRequest extends com.c.a.a.f.c.a_2 {
	
	private Alert alert;
	private Integer rating;

	public AlertRatingRequest(Alert alert, Integer rating) {
		super(Boolean.class);
		this.alert = alert;
		this.rating = rating;
	}

	@Override
	public Object a() throws NetworkException {
		return MyTrafficApi.rateAlert(alert, rating);
	}

}
