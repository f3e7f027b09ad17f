package com.daltetec.lib.ui;

import android.app.Activity;

import com.c.a.a.d.a.e;
import com.daltetec.lib.requests.MyLocationsRequest;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class AddLocationCallback implements com.c.a.a.f.a.c_2 {
	AddLocationCallback(AddLocationActivity activity) {
		this.activity = activity;
	}

	final AddLocationActivity activity;
	
	@Override
	public final void a(e spiceException) {
		activity.hideProgress();
		try {
			DialogHelper.showMessageDialog(activity, "",
					spiceException.getCause().getMessage(), null);
		} catch (Exception ex) {
			DialogHelper.showMessageDialog(activity, "",
					spiceException.getMessage(), null);
		}
	}

	@Override
	public final void a(Object result) {
		MyLocationsRequest mrr = new MyLocationsRequest();
		activity.spiceManager.a(MyLocations.class, mrr.createCacheKey());
		activity.setResult(Activity.RESULT_OK);
		activity.finish();

	}
}
