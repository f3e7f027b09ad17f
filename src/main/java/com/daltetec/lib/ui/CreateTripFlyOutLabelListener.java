package com.daltetec.lib.ui;

import com.c.a.a.d.a.e;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Shows a looked-up label in CreateTripFlyOutActivity.
 */
final class CreateTripFlyOutLabelListener implements com.c.a.a.f.a.c_2 {
    final CreateTripFlyOutActivity activity;

    private CreateTripFlyOutLabelListener(CreateTripFlyOutActivity createTripFlyOutActivity) {
        this.activity = createTripFlyOutActivity;
    }

    CreateTripFlyOutLabelListener(CreateTripFlyOutActivity createTripFlyOutActivity, byte b) {
        this(createTripFlyOutActivity);
    }

    public final void a(e spiceException) {
        DialogHelper.showMessageDialog(this.activity, "", spiceException.getCause().getMessage(), null);
    }

    /**
     * The result must be a String. It becomes endView's text.
     */
    public final void a(Object obj) {
        this.activity.endView.setText((String) obj);
    }
}
