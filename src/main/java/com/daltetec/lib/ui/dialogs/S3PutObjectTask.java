package com.daltetec.lib.ui.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.daltetec.lib.incident.S3CredentialsManager;
import com.daltetec.lib.incident.TNLog;

import java.io.File;

/**
 * Uploads a single file to bucketName and feeds the bytes transferred through publishProgress into
 * progressBar. The dialog's send, audio and photo buttons stay disabled from onPreExecute until
 * onPostExecute.
 */
final class S3PutObjectTask extends AsyncTask implements com.amazonaws.services.s3.model.ProgressListener {

	private final AddIncidentCommentDialog dialog;
	private boolean showProgress;
	private Integer maxProgress;
	private String bucketName;
	private File file;
	ProgressBar progressBar;

	public S3PutObjectTask(AddIncidentCommentDialog dialog,
			ProgressBar progressBar, long fileLength, String bucketName) {
		this.dialog = dialog;
		this.progressBar = progressBar;
		this.showProgress = true;
		this.maxProgress = (int) fileLength;
		this.bucketName = bucketName;

	}

	private S3TaskResult uploadFile(File... files) {

		S3TaskResult returnStatus = null;
		// Anything but exactly one file returns null without uploading.
		if (files != null && files.length == 1) {
			file = files[0];
			// The object key is the absolute path with dialog.storagePath removed. For example,
			// storagePath "/sdcard/app/" and file "/sdcard/app/a.3gp" give "a.3gp".
			String fileName = file.getAbsolutePath().replace(
					dialog.storagePath, "");
			TNLog.info("S3PutObjectTask.doInBackground fileName::" + fileName);
			returnStatus = new S3TaskResult(dialog);
			// The client is created once and kept on the dialog, so later uploads reuse it.
			if (dialog.s3Client == null) {
				dialog.credentialsManager = new S3CredentialsManager(
						dialog.getSharedPreferences(
								dialog.getPackageName(),
								Context.MODE_PRIVATE));
				dialog.s3Client = dialog.credentialsManager.getS3Client();
			}

			try {
				com.amazonaws.services.s3.model.PutObjectRequest putObjectRequest = new com.amazonaws.services.s3.model.PutObjectRequest(
						bucketName, fileName, file);
				putObjectRequest.setCannedAcl(com.amazonaws.services.s3.model.CannedAccessControlList.PublicRead);
				putObjectRequest.setProgressListener(this);
				putObjectRequest.setStorageClass(com.amazonaws.services.s3.model.StorageClass.ReducedRedundancy);
				dialog.s3Client
						.putObject(putObjectRequest);
			} catch (Exception exception) {
				// Upload errors are stored in the result rather than thrown; onPostExecute logs
				// them and keeps the file's link off the comment.
				returnStatus.errorMessage = exception.getMessage();
			}
		}
		return returnStatus;
	}

	@Override
	protected void onPreExecute() {

		if (showProgress) {
			progressBar.setProgress(0);
			progressBar.setMax(maxProgress);
			progressBar.setVisibility(View.VISIBLE);
		}
		//Disable controls whilst the file is uploading
		dialog.sendButton.setEnabled(false);
		dialog.audioButton.setEnabled(false);
		dialog.photoButton.setEnabled(false);
	}

	@Override
	protected Object doInBackground(Object... params) {

		// execute(file) of the raw task hands over an Object[], which a File[] cast would reject
		return uploadFile(java.util.Arrays.copyOf(params, params.length, File[].class));
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		Integer[] prog = (Integer[]) progress;
		// Each published value is added to the bar, not set, so the values sum towards
		// maxProgress, the file length.
		progressBar.incrementProgressBy(prog[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		S3TaskResult returnStatus = (S3TaskResult) result;
		if (showProgress) {
			// The reset runs 1000 ms later, so the finished bar stays visible for about a second.
			progressBar.postDelayed(new Runnable() {

				@Override
				public void run() {

					// put progress bar back to initial state
					progressBar.setProgress(0);
					progressBar.setVisibility(View.INVISIBLE);

				}
			}, 1000);

		}

		if (returnStatus.errorMessage != null) {
			TNLog.info(returnStatus.errorMessage);
			dialog.onUploadFailed(file);
		}
		//Enable controls when the file has finished uploading
		dialog.sendButton.setEnabled(true);
		dialog.audioButton.setEnabled(true);
		dialog.photoButton.setEnabled(true);
	}

	@Override
	public void progressChanged(com.amazonaws.services.s3.model.ProgressEvent progressEvent) {
		publishProgress(new Integer[]{progressEvent.getBytesTransfered()});

	}

}
