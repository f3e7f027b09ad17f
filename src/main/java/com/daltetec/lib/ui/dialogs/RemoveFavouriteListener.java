/*
 * Handles the reply to the remove-favourite request from CameraPreviewDialog, mirroring
 * AddFavouriteListener except that success shows the off icon. Both outcomes dismiss the dialog's
 * progressDialog and re-enable favouriteButton, which the click disabled.
 */
package com.daltetec.lib.ui.dialogs;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.requests.MyCamerasRequest;

final class RemoveFavouriteListener implements com.octo.android.robospice.request.listener.RequestListener {

	private final CameraPreviewDialog owner;

	RemoveFavouriteListener(CameraPreviewDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
		ProgressDialogs.dismissDialog(owner.progressDialog);
		// When the exception has no cause, getCause() yields null and the catch shows the
		// SpiceException's own message instead.
		try {
			DialogHelper.showMessageDialog(owner.getActivity(), "", spiceException.getCause().getMessage(),null);
		} catch (Exception e) {
			DialogHelper.showMessageDialog(owner.getActivity(), "", spiceException.getMessage(),null);
		}
		owner.favouriteButton.setEnabled(true);
	}

	@Override
	public void onRequestSuccess(Object result) {
		ProgressDialogs.dismissDialog(owner.progressDialog);
		MyCamerasRequest myCamerasRequest = new MyCamerasRequest();
		// The cached MyCameras list is removed first, so the refresh below loads it from the
		// service rather than the cache.
		owner.spiceManager.removeDataFromCache(
				MyCameras.class, MyCamerasRequest.createCacheKey());
		owner.spiceManager.execute(myCamerasRequest, new com.daltetec.lib.ui.MyCamerasRequestListener(owner));
		owner.favouriteButton.setEnabled(true);
		owner.favouriteButton.setImageResource(DrawableIds.ic_camera_fav_off);
		
	}

}
