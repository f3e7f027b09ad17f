package com.daltetec.lib.ui.dialogs;

/**
 * Holds the result of an S3PutObjectTask upload.
 */
final class S3TaskResult {
	final AddIncidentCommentDialog dialog;

	/**
	 * Starts null; S3PutObjectTask sets it only when the upload throws.
	 */
	String errorMessage;

	S3TaskResult(AddIncidentCommentDialog dialog) {
		this.dialog = dialog;
	}
}
