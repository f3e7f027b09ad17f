/*
 * Counts down 20 seconds for the confirm dialog, showing seconds left, then dismisses it.
 */
package com.daltetec.lib.ui.dialogs;

import android.os.CountDownTimer;

final class IncidentCountDownTimer extends CountDownTimer {
    final IncidentConfirmDialog dialog;

    IncidentCountDownTimer(IncidentConfirmDialog dialog) {
        super(20000, 1000);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        if (dialog.listener != null) {
            IncidentDialogListener listener = dialog.listener;
        }

        dialog.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 19500 ms left shows "19".
        dialog.timerText.setText(String.format("%s", millisUntilFinished / 1000));
    }
}
