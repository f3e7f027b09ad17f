package com.daltetec.lib.ui.dialogs;

/**
 * Told by AudioRecordingDialog that recording is done: Done was pressed or the time ran out.
 */
public interface RecordingListener {
	void onRecordingDone();
}
