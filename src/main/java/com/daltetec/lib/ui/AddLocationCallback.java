/*
 * Request listener for AddLocationActivity. On failure it hides the loading indicator and shows
 * the error in a dialog. On success it evicts the cached MyLocations result and closes the
 * activity with RESULT_OK.
 */
package com.daltetec.lib.ui;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.requests.MyLocationsRequest;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class AddLocationCallback implements com.octo.android.robospice.request.listener.RequestListener {
	AddLocationCallback(AddLocationActivity activity) {
		this.activity = activity;
	}

	final AddLocationActivity activity;
	
	@Override
	public final void onRequestFailure(SpiceException spiceException) {
		activity.hideLoading();
		// Shows the cause's message; if there is no cause, the null dereference throws and the
		// catch shows the exception's own message instead.
		try {
			DialogHelper.showMessageDialog(activity, "",
					spiceException.getCause().getMessage(), null);
		} catch (Exception ex) {
			DialogHelper.showMessageDialog(activity, "",
					spiceException.getMessage(), null);
		}
	}

	@Override
	public final void onRequestSuccess(Object result) {
		MyLocationsRequest mrr = new MyLocationsRequest();
		activity.spiceManager.removeDataFromCache(MyLocations.class, mrr.createCacheKey());
		activity.setResult(Activity.RESULT_OK);
		activity.finish();

	}
}
