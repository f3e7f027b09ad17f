/*
 * Turns a tap on either answer button into an IncidentRating for the dialog's incident, sends it
 * through the dialog's SpiceManager, then stops the countdown and dismisses the dialog.
 */
package com.daltetec.lib.ui.dialogs;

import android.view.View;

import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.mytraffic.entity.IncidentRating;
import com.daltetec.lib.requests.ReportIncidentRequest;

import java.util.Date;

final class IncidentClickListener implements View.OnClickListener {
    final IncidentConfirmDialog dialog;

    IncidentClickListener(IncidentConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        IncidentRating rating = new IncidentRating();

        // Any other view id leaves the validity flag at whatever IncidentRating holds by default.
        if (v.getId() == ViewIds.buttonGone)
            rating.setIncidentIsValid(false);
        else if (v.getId() == ViewIds.buttonStillThere)
            rating.setIncidentIsValid(true);

        rating.setIncidentId(dialog.incident.getId());
        // A logged-in user's own id is used; otherwise the session's standalone id.
        rating.setBuuId(UserSession.getInstance().isLoggedIn()
                ? UserSession.getInstance().getUser().getBuuId()
                : UserSession.getInstance().getBuuid());
        rating.setUser(UserSession.getInstance().getUser());
        rating.setIsFlagged(false);
        rating.setCreationDate(new Date());

        ReportIncidentRequest request = new ReportIncidentRequest(rating);
        // Sent with no listener, so the outcome is not handled here; the manager must already be
        // started, which onStart does.
        dialog.spiceManager.execute(request, null);

        if (dialog.listener != null) {
            IncidentDialogListener listener = dialog.listener;
        }

        // Cancel before dismiss() so the countdown cannot finish and call dismiss() a second time.
        dialog.countDownTimer.cancel();
        dialog.countDownTimer = null;
        dialog.dismiss();
    }
}
