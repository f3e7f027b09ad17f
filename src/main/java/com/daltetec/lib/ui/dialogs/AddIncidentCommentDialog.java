package com.daltetec.lib.ui.dialogs;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.S3CredentialsManager;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.requests.IncidentCommentSaveRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.AnalyticsActivity;

import java.io.File;
import java.io.IOException;

/**
 * Activity shown as a dialog for adding a comment to an incident, optionally with a photo or a
 * voice memo. The media are uploaded to S3 as soon as they are taken, and the comment links to
 * them. It finishes with RESULT_OK once the comment is saved.
 */
public class AddIncidentCommentDialog extends AnalyticsActivity {

	/**
	 * Required: the Integer id of the incident the comment is for.
	 */
	public static String EXTRA_INCIDENT_ID = "com.daltetec.lib.mytraffic.controllers.dialog.AddIncidentCommentDialog.incidentID";

	Button sendButton;
	Button audioButton;
	Button photoButton;
	private EditText commentText;
	private ProgressBar imageUploadProgress;
	private ProgressBar voiceUploadProgress;

	/**
	 * Made by the first S3PutObjectTask and kept here for the later ones.
	 */
	S3CredentialsManager credentialsManager;
	com.amazonaws.services.s3.AmazonS3Client s3Client;
	/**
	 * The media directory; a file's S3 key is its path below it. Null when there is no external
	 * storage, and the media buttons are then disabled.
	 */
	String storagePath;

	private Integer incidentId;
	private File imageFile;
	private File voiceFile;
	private boolean hasPicture = false, hasVoiceMemo = false;
	private MediaRecorder mediaRecorder;

	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(
			TNSpiceService.class);

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View target) {
			if (target.getId() == ViewIds.buttonSend) {
				sendComment();
			} else if (target.getId() == ViewIds.buttonRecordMemo) {
				startVoiceRecording();
			} else if (target.getId() == ViewIds.buttonTakePic) {
				takePicture();
			} else if (target.getId() == ViewIds.imageButtonClose) {
				closeDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.add_incident_comment_dialog);
		incidentId = getIntent().getExtras().getInt(EXTRA_INCIDENT_ID);

		commentText = (EditText) findViewById(ViewIds.editTextComment);
		sendButton = (Button) findViewById(ViewIds.buttonSend);
		audioButton = (Button) findViewById(ViewIds.buttonRecordMemo);
		photoButton = (Button) findViewById(ViewIds.buttonTakePic);
		imageUploadProgress = (ProgressBar) findViewById(ViewIds.progressBarImageUpload);
		voiceUploadProgress = (ProgressBar) findViewById(ViewIds.progressBarRecordingUpload);
		sendButton.setOnClickListener(clickListener);
		audioButton.setOnClickListener(clickListener);
		photoButton.setOnClickListener(clickListener);
		findViewById(ViewIds.imageButtonClose).setOnClickListener(clickListener);

		// Same media directory as the incident report screen.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/daltetec/";
			File dir = new File(storagePath);
			if (!dir.exists() && !dir.mkdirs()) {
				audioButton.setEnabled(false);
				photoButton.setEnabled(false);
			}
		} else {
			audioButton.setEnabled(false);
			photoButton.setEnabled(false);
		}
	}

	// maps a local file under storagePath to its S3 URL
	private String toS3Url(File file, String bucketName) {
		return file.getAbsolutePath().replace(storagePath, AppConfig.getInstance().getString(AppConfig.s3Url) + "/" + bucketName + "/");
	}

	// the incident id and the time keep the S3 keys of different comments apart
	private File createMediaFile(String fileExtension) {
		return new File(storagePath + incidentId + "_" + System.currentTimeMillis() + fileExtension);
	}

	/**
	 * Saves the comment; AddIncidentCommentListener closes the screen when it is saved. A media
	 * link is set only while its upload has not failed.
	 */
	final void sendComment() {
		IncidentComment comment = new IncidentComment();
		comment.setComment(commentText.getText().toString().trim());
		comment.setBuuId(UserSession.getInstance().getBuuid());
		if (hasPicture)
			comment.setPictureLink(toS3Url(imageFile, AppConfig.getInstance().getString(AppConfig.s3ImageBucket)));
		if (hasVoiceMemo)
			comment.setAudioLink(toS3Url(voiceFile, AppConfig.getInstance().getString(AppConfig.s3VoiceBucket)));
		spiceManager.execute(new IncidentCommentSaveRequest(comment, incidentId), new AddIncidentCommentListener(this));
	}

	/**
	 * A file whose upload failed is not linked from the comment.
	 */
	final void onUploadFailed(File file) {
		if (file.equals(imageFile))
			hasPicture = false;
		if (file.equals(voiceFile))
			hasVoiceMemo = false;
	}

	/**
	 * The uploaded media are on S3 now and the comment links to them, so the local copies go.
	 */
	final void onCommentAdded() {
		if (imageFile != null)
			imageFile.delete();
		if (voiceFile != null)
			voiceFile.delete();
	}

	/**
	 * Finishes with the result set before, RESULT_CANCELED when none was.
	 */
	final void closeDialog() {
		finish();
	}

	protected final void takePicture() {
		// A retake replaces the earlier photo. Request code 100 must match onActivityResult.
		if (imageFile != null) {
			imageFile.delete();
		}
		imageFile = createMediaFile(".jpg");
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		startActivityForResult(takePictureIntent, 100);
	}

	protected final void startVoiceRecording() {
		// As on the incident report screen: one recorder per memo, set up in the order
		// MediaRecorder requires.
		if (mediaRecorder == null) {
			voiceFile = createMediaFile(".mp4");
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOutputFile(voiceFile.getPath());
			try {
				mediaRecorder.prepare();
			} catch (IllegalStateException e) {
				audioButton.setEnabled(false);
			} catch (IOException e) {
				audioButton.setEnabled(false);
			}
		}

		try {
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			TNLog.info("Unable to start recorder");
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		}

		AudioRecordingDialog dialog = new AudioRecordingDialog();
		dialog.setCancelable(false);
		// upload the memo once recording is done
		dialog.setRecordingListener(new RecordingListener() {

			@Override
			public void onRecordingDone() {
				stopVoiceRecording();
				hasVoiceMemo = true;
				new S3PutObjectTask(AddIncidentCommentDialog.this, voiceUploadProgress, voiceFile.length(),
						AppConfig.getInstance().getString(AppConfig.s3VoiceBucket)).execute(voiceFile);
			}
		});
		dialog.show(getSupportFragmentManager(), "");
	}

	protected final void stopVoiceRecording() {
		mediaRecorder.stop();
		mediaRecorder.reset();
		mediaRecorder.release();
		mediaRecorder = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			// Only a successful capture is uploaded.
			if (resultCode == RESULT_OK) {
				hasPicture = true;
				new S3PutObjectTask(this, imageUploadProgress, imageFile.length(),
						AppConfig.getInstance().getString(AppConfig.s3ImageBucket)).execute(imageFile);
			} else {
				hasPicture = false;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		spiceManager.start(this);
	}

	@Override
	protected void onStop() {
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		super.onDestroy();
	}
}
