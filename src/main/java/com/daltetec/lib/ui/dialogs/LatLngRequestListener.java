/*
 * Completes AdjustRoutePinDialog's address lookup. Failure re-enables the address field and
 * reports the error in a toast and in the log. A non-null LatLng is stored, returned as
 * EXTRA_LOCATION with RESULT_LOCATION_PICKED, and the activity is finished.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.Intent;
import android.widget.Toast;

import com.daltetec.lib.StringResources;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.LatLng;

final class LatLngRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
	
final	AdjustRoutePinDialog adjustRoutePinDialog;
	
	LatLngRequestListener(AdjustRoutePinDialog dialog){
		this.adjustRoutePinDialog = dialog;
	}
	
	@Override
	public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
		adjustRoutePinDialog.addressField.setEnabled(true);
		try {
			// getCause() may be null, and the resulting exception switches both the toast and the
			// log line to the SpiceException's own message.
			Toast.makeText(adjustRoutePinDialog, spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
			TNLog.info("GetLatLngRequestListner.onRequestFailure::"+spiceException.getCause().getMessage());			
		} catch (Exception e) {
			Toast.makeText(adjustRoutePinDialog, spiceException.getMessage(), Toast.LENGTH_SHORT).show();
			TNLog.info("GetLatLngRequestListner.onRequestFailure::"+spiceException.getMessage());						
		}
	}

	@Override
	public void onRequestSuccess(Object result) {

		LatLng latLng = (LatLng) result;
		
		// A null result means the address could not be resolved, so the user is told and the
		// activity stays open.
		if (latLng != null) {
			adjustRoutePinDialog.selectedLatLng = latLng;
			Intent returnIntent = new Intent();
			returnIntent.putExtra(AdjustRoutePinDialog.EXTRA_LOCATION, adjustRoutePinDialog.selectedLatLng);
			adjustRoutePinDialog.setResult(AdjustRoutePinDialog.RESULT_LOCATION_PICKED,returnIntent);        
			adjustRoutePinDialog.finish();
		} else {
			Toast.makeText(adjustRoutePinDialog, adjustRoutePinDialog.getString(StringResources.unable_find_address), Toast.LENGTH_SHORT).show();
		}

	}

}
