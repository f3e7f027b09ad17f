/*
 * Shows a thank-you dialog that closes itself after 20 seconds, or sooner when its close or gone
 * button is tapped, and shows the seconds left meanwhile. Both paths notify the optional
 * DismissListener before dismissing. The countdown started in onCreateView is cancelled on the
 * button path and again when the view is destroyed.
 */
package com.daltetec.lib.ui.dialogs;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;

public final class ThankYouDialog extends DialogFragment {
    private ImageButton closeButton;
    private Button goneButton;
    /**
     * Counts down 20 s in 1 s ticks; onTick shows whole seconds left, so 14999 ms remaining shows
     * as 14s.
     */
    CountDownTimer countDownTimer = new CountDownTimer(20000, 1000) {
        @Override
        public final void onTick(long millisUntilFinished) {
            ThankYouDialog.this.timerText.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("s").toString());
        }

        @Override
        public final void onFinish() {
            if (ThankYouDialog.this.dismissListener != null) {
                ThankYouDialog.this.dismissListener.onDismiss();
            }
            ThankYouDialog.this.dismiss();
        }
    };
    /**
     * Optional, and read only when the dialog closes, so it may be set any time before that.
     */
    DismissListener dismissListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (ThankYouDialog.this.dismissListener != null) {
                ThankYouDialog.this.dismissListener.onDismiss();
            }
            ThankYouDialog.this.countDownTimer.cancel();
            // Nulled after cancelling so that onDestroyView skips a second cancel.
            ThankYouDialog.this.countDownTimer = null;
            ThankYouDialog.this.dismiss();
        }
    };
    TextView timerText;

    public final void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public final void onDestroyView() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Layouts.thankyou_dialog, container);
        // A window feature has to be requested before content is shown, hence during view
        // creation. Touching outside does not close the dialog, so the timer and the two buttons
        // are the only ways out shown here.
        getDialog().getWindow().requestFeature(1);
        getDialog().setCanceledOnTouchOutside(false);
        this.closeButton = (ImageButton) root.findViewById(ViewIds.imageButtonThanksClose);
        this.goneButton = (Button) root.findViewById(ViewIds.buttonGone);
        this.timerText = (TextView) root.findViewById(ViewIds.textViewThanksTimer);
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(this.clickListener);
        }
        if (this.goneButton != null) {
            this.goneButton.setOnClickListener(this.clickListener);
        }
        // Started only after timerText is bound, because the first tick writes to it.
        this.countDownTimer.start();
        return root;
    }
}
