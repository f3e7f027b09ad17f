/*
 * Dialog fragment that runs a 20-second countdown, showing the seconds left as text and the
 * elapsed time on a progress bar, and tells RecordingListener when recording is done. The timer
 * starts when the view is created and is cancelled when the view is destroyed or any button is
 * pressed. The done button or the end of the countdown calls onRecordingDone, while close and
 * cancel dismiss without calling it.
 */
package com.daltetec.lib.ui.dialogs;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;

public final class AudioRecordingDialog extends android.support.v4.app.DialogFragment {

	private Button cancelButton;
	private ImageButton closeButton;

	private Button doneButton;
	TextView timerView;
	ProgressBar progressBar;
	RecordingListener recordingListener;

	/**
	 * Runs for 20000 ms with a tick every 1000 ms; the duration matches the progressBar max set in
	 * onCreateView.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(20000L,
			1000) {

		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left as text and elapsed milliseconds as progress: at 15000 ms
			// remaining, the text is "15s" and progress is 5000 of 20000.
			timerView
					.setText(String.valueOf(millisUntilFinished / 1000) + "s");
			progressBar
					.setProgress((int) (20000L - millisUntilFinished));

		}

		public void onFinish() {

			// The listener is optional, so a dialog without one simply dismisses when time runs
			// out.
			if (recordingListener != null)
				recordingListener.onRecordingDone();
			AudioRecordingDialog.this.dismiss();
		}
	};
	
	public void setRecordingListener(RecordingListener recordingListener) {
		this.recordingListener = recordingListener;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(Layouts.audio_recording_dialog,
				container);
		// The window is requested without a title, and touches outside it don't close the dialog,
		// so normally only the buttons or the timer's end dismiss it.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
	
		
		
		closeButton = (ImageButton) view.findViewById(ViewIds.imageButtonRecordingClose);
		cancelButton = (Button) view.findViewById(ViewIds.buttonCancelRecording);
		doneButton = (Button) view.findViewById(ViewIds.buttonDoneRecoding);
		timerView = (TextView) view.findViewById(ViewIds.textViewRecordingTimer);
		progressBar = (ProgressBar) view.findViewById(ViewIds.progressBarRecording);
		progressBar.setMax(20000);
		closeButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		doneButton.setOnClickListener(clickListener);
		
		countDownTimer.start();
		return view;
	}

	@Override
	public void onDestroyView() {
		countDownTimer.cancel();
		super.onDestroyView();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == ViewIds.buttonDoneRecoding) {
				if (recordingListener != null)
					recordingListener.onRecordingDone();
			}
			countDownTimer.cancel();
			AudioRecordingDialog.this.dismiss();
		}

	};

	
}
