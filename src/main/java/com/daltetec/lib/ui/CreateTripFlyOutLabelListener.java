/*
 * Shows the string returned by a request in the activity's endView, or an error dialog with the
 * failure's message.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class CreateTripFlyOutLabelListener implements com.octo.android.robospice.request.listener.RequestListener {
    final CreateTripFlyOutActivity activity;

    CreateTripFlyOutLabelListener(CreateTripFlyOutActivity createTripFlyOutActivity) {
        this.activity = createTripFlyOutActivity;
    }

    CreateTripFlyOutLabelListener(CreateTripFlyOutActivity createTripFlyOutActivity, byte b) {
        this(createTripFlyOutActivity);
    }

    public final void onRequestFailure(SpiceException spiceException) {
        // With no cause, the SpiceException itself supplies the message, so a null cause never
        // reaches getMessage().
        Throwable cause = spiceException.getCause() != null ? spiceException.getCause() : spiceException;
        DialogHelper.showMessageDialog(this.activity, "", cause.getMessage(), null);
    }

    public final void onRequestSuccess(Object obj) {
        // The result is cast to String, so this listener only fits requests whose result type is
        // String.
        this.activity.endView.setText((String) obj);
    }
}
