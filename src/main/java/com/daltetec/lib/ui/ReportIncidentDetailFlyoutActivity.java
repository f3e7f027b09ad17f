/*
 * Presents a flyout form for reporting a traffic incident of the type given in the launching
 * intent's "incident" extra, lets the user attach a photo and a voice memo, and sends the result
 * as an incident report. onCreate picks the layout and header, and onPostCreate finds the views,
 * wires one shared click listener through a recursive view walk, prepares a media directory on
 * external storage and starts a 30-second auto-close timer. Any radio change or click on the
 * form's buttons cancels that timer. Captured media is written under a dated directory, uploaded
 * through S3UploadTask, and its S3 URL is derived from the local path. On send, the radio choices,
 * location, address and user identity are copied into a ReportIncidentModel and executed through
 * the SpiceManager, and finishing the activity deletes the local media files.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.location.Address;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.S3CredentialsManager;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.ReportIncidentModel;
import com.daltetec.lib.requests.IncidentReportRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.AudioRecordingDialog;
import com.daltetec.lib.ui.dialogs.DismissListener;
import com.daltetec.lib.ui.dialogs.RecordingListener;
import com.daltetec.lib.ui.dialogs.ThankYouDialog;
import com.daltetec.lib.ui.flyout.FlyoutActivity;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * The activity's state lives in fields shared by the listeners, the capture methods and the
 * lifecycle callbacks, so the order of onCreate and then onPostCreate matters.
 */
public class ReportIncidentDetailFlyoutActivity extends FlyoutActivity {

    /**
     * Incident type from the launching intent: 0 accident, 1 hazard, 2 construction, 3 police, 4
     * weather, matching the header strings chosen in onCreate. It stays -1 until onCreate reads
     * it.
     */
    int incidentType = -1;
    /**
     * The report model is filled in only when Send is pressed, and then it is handed to
     * IncidentReportRequest.
     */
    ReportIncidentModel incident = new ReportIncidentModel();
    /**
     * Runs the report request. It is started in onStart and stopped in onStop, so requests run
     * only while the activity is visible.
     */
    protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
    /**
     * Media comment whose picture and audio links are set by applyUploadedLinks. It is attached to
     * the incident only if a photo or memo was captured.
     */
    IncidentComment comment = new IncidentComment();
    /**
     * Progress bars are passed to S3UploadTask for the image upload and the voice upload.
     */
    private ProgressBar imageUploadProgress;
    ProgressBar voiceUploadProgress;

    RadioGroup weatherGroup1;
    RadioGroup weatherGroup2;
    Button takePicButton, recordMemoButton, closeTimerButton, sendButton;
    TextView timerText;
    /**
     * These flags are set once a capture succeeds (a camera result of OK, or a finished
     * recording), not once its upload completes. They gate both adding the comment on send and
     * assigning links in applyUploadedLinks.
     */
    boolean hasPicture = false, hasVoiceMemo = false;


    /**
     * Non-null only between a successful prepare in startVoiceRecording and stopVoiceRecording, or
     * until onDestroy releases it.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Root of the local media paths, ending in a slash. It is set in onPostCreate only when
     * external storage is mounted, and both createFilePath and toS3Url depend on it.
     */
    String baseDirPath;
    /**
     * The URIs are what onSaveInstanceState persists. The File fields are rebuilt from them in
     * onCreate, and the files are what gets uploaded and deleted.
     */
    private Uri imageUri;
    private Uri voiceUri;
    private File imageFile;
    File voiceFile;
    private String filePrefix;
    com.amazonaws.services.s3.AmazonS3Client s3Client = null;
    S3CredentialsManager uploadHelper = null;

    /**
     * Shows the whole seconds left on each one-second tick, then finishes the activity. Integer
     * division shows 29 when 29,500 ms remain.
     */
    CountDownTimer closeTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            timerText.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Exceptions from finish are swallowed so that the timer callback never throws.
            try {
                finish();
            } catch (Exception e) {
                // ignored
            }
        }
    };

    /**
     * Makes the two weather RadioGroups behave as one group: a check in either group clears the
     * other.
     */
    RadioGroup.OnCheckedChangeListener weatherGroupListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        if (group.getId() == ViewIds.radioWeatherGroup1) {
                            // The listener is detached before clearCheck because clearCheck fires
                            // this listener on the other group, which would then clear the group
                            // the user just picked. It is reattached so that a later pick there
                            // still clears this one.
                            weatherGroup2.setOnCheckedChangeListener(null);
                            weatherGroup2.clearCheck();
                            weatherGroup2.setOnCheckedChangeListener(weatherGroupListener);
                        } else if (group.getId() == ViewIds.radioWeatherGroup2) {
                            weatherGroup1.setOnCheckedChangeListener(null);
                            weatherGroup1.clearCheck();
                            weatherGroup1.setOnCheckedChangeListener(weatherGroupListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            };

    /**
     * applyTypeface attaches this to every RadioButton, so any check change counts as interaction
     * and stops the auto-close timer.
     */
    private CompoundButton.OnCheckedChangeListener radioCheckListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (button != null) {
                        // stop countdown timer
                        closeTimer.cancel();
                        ((View) closeTimerButton.getParent()).setVisibility(View.GONE);
                        // Assumes each RadioButton's direct parent is a RadioGroup, or the cast
                        // throws. In the impact group the checked button turns bold and the
                        // unchecked one goes back to medium.
                        if (((RadioGroup) button.getParent()).getId() == ViewIds.radioImpactGroup) {
                            button.setTypeface(isChecked ? boldTypeface : mediumTypeface);
                        }
                    }
                }
            };

    // maps a local file under the base directory to its S3 URL
    private String toS3Url(File file, String bucketName) {
        // Swaps the base directory prefix for the S3 URL, the bucket and a slash, and keeps the
        // dated subpath. With base "/sdcard/daltetec/", a file "/sdcard/daltetec/Y/MM/DD/a.jpg"
        // becomes S3Url/bucket/Y/MM/DD/a.jpg. String.replace swaps every occurrence, and a path
        // that does not contain baseDirPath comes back unchanged.
        return file.getAbsolutePath().replace(baseDirPath,
                AppConfig.getInstance().getString(AppConfig.s3Url) + "/" + bucketName + "/");
    }

    /**
     * One handler serves the four buttons wired in onPostCreate, told apart by view id. Every
     * click first cancels the auto-close timer and hides the close button's container.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View target) {
            // stop countdown timer
            closeTimer.cancel();
            ((View) closeTimerButton.getParent()).setVisibility(View.GONE);
            if (target.getId() == ViewIds.buttonRecordMemo) {
                startVoiceRecording();
            } else if (target.getId() == ViewIds.buttonTakePic) {
                takePicture();
            } else if (target.getId() == ViewIds.buttonCloseTimer) {
                finish();
            } else if (target.getId() == ViewIds.buttonSend) {

                // Only types 0 to 2 get a base type here. Police and weather start empty and take
                // their type from the radio choice in applyRadioSelections. The type must be set
                // before that call because the lane descriptions embed it.
                switch (incidentType) {
                    case 0:
                        incident.setType("accident");
                        break;
                    case 1:
                        incident.setType("warning");
                        break;
                    case 2:
                        incident.setType("work");
                        break;
                    default:
                        incident.setType("");
                        break;
                }
                // Bearing and position both come from the best last known location, which is read
                // twice.
                incident.setAngle(LocationHelper.getInstance()
                        .getBestLastKnownLocation().getBearing());
                incident.setLocation(LatLngUtils.toLatLng(LocationHelper.getInstance()
                        .getBestLastKnownLocation()));

                StringBuilder address = new StringBuilder();
                Address addr = LocationHelper.getInstance().getCurrentAddress();
                // Each address line is followed by ", ", then trim drops the last space and
                // substring drops the last comma. Lines "1 Main St" and "Springfield" give "1 Main
                // St, Springfield". A known address is assumed to have at least one line.
                if (addr != null) {
                    for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++)
                        address.append(addr.getAddressLine(i)).append(", ");
                    String addressLoc = address.toString().trim();
                    incident.setLocationDescription(addressLoc.substring(0,
                            addressLoc.length() - 1));
                }
                // Radio stuff
                applyRadioSelections((ViewGroup) sendButton.getRootView());
                // A logged-in user sends their account id and user object. Otherwise the session's
                // own id is sent without a user.
                if (UserSession.getInstance().isLoggedIn()) {
                    incident.setBuuId(UserSession.getInstance().getUser()
                            .getBuuId());
                    incident.setUser(UserSession.getInstance().getUser());
                } else {
                    incident.setBuuId(UserSession.getInstance().getBuuid());
                }

                incident.setIsUserReported(true);

                // The comment is attached only when something was captured, so a report with no
                // media carries no empty comment.
                if (hasPicture || hasVoiceMemo) {
                    incident.getIncidentComments().add(comment);
                }
                // The request runs on spiceManager, and its result goes to the map fragment's
                // listener rather than to this activity.
                IncidentReportRequest readings = new IncidentReportRequest(
                        incident);

                spiceManager.execute(readings, MapHomeFragment.getInstance()
                        .incidentRequestListener());

                // launch confirmation dialog
                ThankYouDialog dialog = new ThankYouDialog();
                // The thank-you dialog cannot be cancelled. Only its dismiss callback ends the
                // activity, and through finish that also deletes the local media files.
                dialog.setCancelable(false);
                // callback to finish activity
                dialog.setDismissListener(new DismissListener() {

                    @Override
                    public void onDismiss() {
                        finish();
                    }

                });
                dialog.show(getSupportFragmentManager(), "thank_you");
            }
        }

    };

    /**
     * Walks the view tree depth-first from the root, giving leaf views the medium typeface and
     * wiring listeners. The RadioButton branch must come before Button, and Button before
     * TextView, because RadioButton extends Button and Button extends TextView. In any other
     * order, radio buttons would never get radioCheckListener.
     */
    private void applyTypeface(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            // if container, one level deeper
            if (v instanceof ViewGroup) {
                // Weather groups get the shared listener here. The walk still descends into them
                // so that their buttons get the typeface too.
                if (v.getId() == ViewIds.radioWeatherGroup1
                        || v.getId() == ViewIds.radioWeatherGroup2)
                    ((RadioGroup) v)
                            .setOnCheckedChangeListener(weatherGroupListener);
                applyTypeface((ViewGroup) v);
            } else if (v instanceof RadioButton) {
                ((RadioButton) v).setTypeface(mediumTypeface);
                ((RadioButton) v).setOnCheckedChangeListener(radioCheckListener);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(mediumTypeface);
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(mediumTypeface);
            }
        }
    }

    // copies the checked radio options into the incident
    private void applyRadioSelections(ViewGroup viewGroup) {
        // Depth-first walk in view-tree order. When several checked buttons set the same field,
        // the last one visited wins. Unchecked buttons change nothing, so fields keep the values
        // they had before the call.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            // if container, one level deeper
            if (v instanceof ViewGroup) {
                applyRadioSelections((ViewGroup) v);
            } else if (v instanceof RadioButton) {
                if (v.getId() == ViewIds.radioShoulder) {
                    if (((RadioButton) v).isChecked()) {
                        // Example: an incident of type "accident" with the shoulder option gives
                        // the description "accident. Shoulder lane blocked".
                        incident.setDescription(String.format("%s. Shoulder lane blocked",
                                incident.getType()));
                    }
                } else if (v.getId() == ViewIds.radio1Lane) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setDescription(String.format("%s. One lane blocked",
                                incident.getType()));
                    }
                } else if (v.getId() == ViewIds.radioMultiLanes) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setDescription(String.format(
                                "%s. Multiple lanes blocked", incident.getType()));
                    }
                } else if (v.getId() == ViewIds.radioOpDirection) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setDirection("none");
                    }
                } else if (v.getId() == ViewIds.radioMyDirection) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setDirection("none");
                    }
                } else if (v.getId() == ViewIds.radioRadar) {
                    if (((RadioButton) v).isChecked()) {
                        // Police and weather options replace both type and description outright,
                        // overriding whatever type the click handler set.
                        incident.setType("policeradar");
                        incident.setDescription("Speed Radar");
                    }

                } else if (v.getId() == ViewIds.radioScene) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setType("sigalert");
                        incident.setDescription("Sig Alert");
                    }

                } else if (v.getId() == ViewIds.radioNo) {
                    if (((RadioButton) v).isChecked()) {
                        // The four impact options map to severities 18, 16, 14 and 8. If no impact
                        // option is checked, severity is not set here.
                        incident.setSeverity(18);
                    }

                } else if (v.getId() == ViewIds.radioMinor) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setSeverity(16);
                    }

                } else if (v.getId() == ViewIds.radioSlow) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setSeverity(14);
                    }

                } else if (v.getId() == ViewIds.radioJammed) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setSeverity(8);
                    }
                } else if (v.getId() == ViewIds.radioFlooding) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setType("flooding");
                        incident.setDescription("Flooding");
                    }
                } else if (v.getId() == ViewIds.radioIcy) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setType("icy");
                        incident.setDescription("Icy");
                    }
                } else if (v.getId() == ViewIds.radioWinds) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setType("wind");
                        incident.setDescription("Wind");
                    }
                } else if (v.getId() == ViewIds.radioRain) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setType("heavyrain");
                        incident.setDescription("Heavy Rain");
                    }
                } else if (v.getId() == ViewIds.radioVisibility) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setType("visibility");
                        incident.setDescription("Visibility");
                    }
                } else if (v.getId() == ViewIds.radioSnow) {
                    if (((RadioButton) v).isChecked()) {
                        incident.setType("snow");
                        incident.setDescription("Snow");
                    }
                }
            }
        }
    }

    /**
     * Type 1 gives a .jpg file and type 2 an .mp4 file, each with its parent directories created.
     * Any other type returns null.
     */
    private File createMediaFile(int fileType) {
        if (fileType == 1) {
            return new File(createFilePath(".jpg"));

        } else if (fileType == 2) {
            return new File(createFilePath(".mp4"));
        }

        return null;
    }

    /**
     * Builds baseDirPath + year/month/day/, then country code/admin area/ when an address is
     * known, then filePrefix, an underscore, the current millis and the extension. Calendar months
     * are zero-based, hence the +1. Month 3 and day 7 are padded to "03/" and "07/", while day 15
     * stays "15/". Each Calendar.getInstance call reads the clock again.
     */
    private String createFilePath(String fileExtension) {
        String baseDirPathModified = baseDirPath;
        baseDirPathModified = baseDirPathModified
                + Calendar.getInstance().get(Calendar.YEAR) + "/";
        Log.d("", "New File " + baseDirPathModified);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (month < 10) {
            baseDirPathModified = baseDirPathModified + "0"
                    + month + "/";
        } else {
            baseDirPathModified = baseDirPathModified
                    + month + "/";
        }

        if (day < 10) {
            baseDirPathModified = baseDirPathModified + "0"
                    + day
                    + "/";
        } else {
            baseDirPathModified = baseDirPathModified
                    + day + "/";
        }

        // A null country code or admin area is concatenated as the text "null".
        if (LocationHelper.getInstance().getCurrentAddress() != null) {
            baseDirPathModified = baseDirPathModified
                    + LocationHelper.getInstance().getCurrentAddress()
                    .getCountryCode() + "/"
                    + LocationHelper.getInstance().getCurrentAddress().getAdminArea() + "/";
        }
        Log.d("", "New File " + baseDirPathModified);
        baseDirPathModified = baseDirPathModified + filePrefix + "_"
                + System.currentTimeMillis() + fileExtension;
        Log.d("", "New File " + baseDirPathModified);
        TNLog.info("New File name1 ::" + baseDirPathModified);

        File newFile = new File(baseDirPathModified);
        // Only the parent directories are made here, not the file itself. mkdirs returns false
        // when they already exist, and that case is only logged.
        if ((!newFile.exists())) {
            boolean directoryCreated = newFile.getParentFile().mkdirs();
            if (!directoryCreated) {
                TNLog.info("Unable to create directories or they may already exists");
            }
        }
        return baseDirPathModified;
    }

    /**
     * Launches the camera and has it write to a fresh file. Request code 100 is the one matched in
     * onActivityResult.
     */
    protected final void takePicture() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Deletes the previous capture so that a retake leaves only one local image. The new file
        // gets a new timestamped name.
        if (imageFile != null) {
            imageFile.delete();
        }
        imageFile = createMediaFile(1);
        imageUri = Uri.fromFile(imageFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // start camera activity
        startActivityForResult(takePictureIntent, 100);

        // Taking a picture cancels the auto-close timer and hides its countdown text.
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        timerText.setVisibility(View.GONE);
    }

    /**
     * Sets the comment's links to the S3 URLs of the local files and marks each button with the
     * upload-success end drawable. Voice and picture are handled independently, and each needs
     * both its flag and its file set.
     */
    protected final void applyUploadedLinks() {
        if (hasVoiceMemo) {
            if (voiceFile != null) {
                String url = toS3Url(voiceFile,
                        AppConfig.getInstance().getString(AppConfig.s3VoiceBucket));
                comment.setAudioLink(url);
                recordMemoButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(DrawableIds.ic_mic),
                                null,
                                getResources().getDrawable(DrawableIds.upload_success),
                                null);
            }
        }
        if (hasPicture) {
            if (imageFile != null) {
                String url = toS3Url(imageFile,
                        AppConfig.getInstance().getString(AppConfig.s3ImageBucket));
                comment.setPictureLink(url);
                takePicButton.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(DrawableIds.ic_camera),
                        null,
                        getResources().getDrawable(DrawableIds.upload_success), null);
            }
        }
    }

    @Override
    public void finish() {
        // The timer, the close buttons and the thank-you dismiss all end the activity here, so
        // local media is removed on each of those paths. Deleting a file that does not exist just
        // returns false.
        if (imageFile != null)
            imageFile.delete();
        if (voiceFile != null)
            voiceFile.delete();
        super.finish();
    }

    protected final void startVoiceRecording() {
        // A recorder is built only when none exists, and the setters run in the order
        // MediaRecorder requires: source, format, encoder, output, then prepare. If prepare fails,
        // the recorder is released and the memo button disabled. If start fails, the recorder is
        // released and no recording dialog opens.
        if (mediaRecorder == null) {
            voiceFile = createMediaFile(2);
            voiceUri = Uri.fromFile(voiceFile);

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            TNLog.info("voiceFileUri::" + voiceUri.toString());
            TNLog.info("voiceFile.getPath::" + voiceFile.getPath());
            mediaRecorder.setOutputFile(voiceFile.getPath());

            try {
                mediaRecorder.prepare();
            } catch (IllegalStateException e) {
                recordMemoButton.setEnabled(false);
                mediaRecorder.release();
                mediaRecorder = null;
                return;
            } catch (IOException e) {
                recordMemoButton.setEnabled(false);
                mediaRecorder.release();
                mediaRecorder = null;
                return;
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

        // launch recording dialog
        AudioRecordingDialog dialog = new AudioRecordingDialog();
        dialog.setCancelable(false);
        // upload the memo once recording finishes
        dialog.setRecordingListener(new RecordingListener() {

            @Override
            public void onRecordingDone() {
                // The recorder is stopped before the upload reads the file length, so the size
                // passed in is that of the finished file.
                stopVoiceRecording();
                hasVoiceMemo = true;
                TNLog.info("Voice Memo Local Path:" + voiceFile.getAbsolutePath());
                new S3UploadTask(ReportIncidentDetailFlyoutActivity.this,
                        voiceUploadProgress, voiceFile.length(), AppConfig
                        .getInstance().getString(AppConfig.s3VoiceBucket))
                        .execute(voiceFile);
            }
        });
        dialog.show(getSupportFragmentManager(), "");

        // As with taking a picture, recording cancels the auto-close timer and hides its text.
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        timerText.setVisibility(View.GONE);
    }

    /**
     * Requires a started recorder; with mediaRecorder null, the first call throws. Setting the
     * field to null makes the next startVoiceRecording build a new recorder and a new file.
     */
    protected final void stopVoiceRecording() {

        mediaRecorder.stop();
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 100 is the request code used by takePicture.
        if (requestCode == 100) {

            if (resultCode == RESULT_OK) {
                try {
                    // The flag is set before the upload starts and cleared again if launching the
                    // upload throws, for example when imageFile is null.
                    hasPicture = true;
                    if (imageFile == null)
                        TNLog.info("Why is this null??? " + imageUri.toString());
                    TNLog.info("Image Local Path:" + imageFile.getAbsolutePath());
                    new S3UploadTask(ReportIncidentDetailFlyoutActivity.this,
                            imageUploadProgress, imageFile.length(), AppConfig
                            .getInstance().getString(AppConfig.s3ImageBucket))
                            .execute(imageFile);
                } catch (Exception e) {
                    hasPicture = false;
                    TNLog.info("Unable to upload image some thing wrong sam");
                    e.printStackTrace();
                }

            } else {
                hasPicture = false;
            }
            // The picture button is re-enabled whatever the result.
            takePicButton.setEnabled(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the capture URIs saved by onSaveInstanceState; a URI that was absent was saved
        // as an empty string and is skipped here. A restored image sets hasPicture, while a
        // restored voice file leaves hasVoiceMemo false.
        if (savedInstanceState != null) {

            String uriString = savedInstanceState.getString("image-file-uri");
            if (!uriString.equals("")) {
                imageUri = Uri.parse(uriString);
            }
            uriString = savedInstanceState.getString("voice-file-uri");
            if (!uriString.equals("")) {
                voiceUri = Uri.parse(uriString);
            }
            if (imageUri != null) {
                imageFile = new File(imageUri.getPath());
                hasPicture = true;
            }
            if (voiceUri != null) {
                voiceFile = new File(voiceUri.getPath());
            }
        }

        // Bundle.getInt returns 0 for a missing key, so an intent without the extra opens as an
        // accident report. getExtras must not be null here.
        incidentType = getIntent().getExtras().getInt("incident");
        // Police (3) and weather (4) have their own layouts. The weather groups are looked up only
        // for type 4 and stay null for the other types.
        switch (incidentType) {
            case 3:
                setContentView(Layouts.activity_report_incident_police_flyout);
                break;
            case 4:
                setContentView(Layouts.activity_report_incident_weather_flyout);
                weatherGroup1 = (RadioGroup) findViewById(ViewIds.radioWeatherGroup1);
                weatherGroup2 = (RadioGroup) findViewById(ViewIds.radioWeatherGroup2);
                break;
            default:
                setContentView(Layouts.activity_report_incident_detail_flyout);
                break;
        }

        String headerText = "";
        // Types outside 0 to 4 leave the header empty.
        switch (incidentType) {
            case 0:
                headerText = getString(StringResources.report) + " "
                        + getString(StringResources.accident);
                break;
            case 1:
                headerText = getString(StringResources.report) + " "
                        + getString(StringResources.hazard);
                break;
            case 2:
                headerText = getString(StringResources.report) + " "
                        + getString(StringResources.construction);
                break;
            case 3:
                headerText = getString(StringResources.report) + " "
                        + getString(StringResources.police);
                break;
            case 4:
                headerText = getString(StringResources.report) + " "
                        + getString(StringResources.weather);
                break;
        }

        setHeaderText(headerText);
        hideRightButton();
        // The right header button closes the flyout through finish, so local media is deleted.
        setRightButton(StringResources.close, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hideRefreshButton();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from calling finish on a destroyed activity. A
        // recorder left open by an unfinished recording is released here.
        super.onDestroy();
        closeTimer.cancel();
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Views are looked up here, after onCreate has set the type-specific layout. Each layout
        // must contain the four button ids, or the setOnClickListener calls below throw.
        timerText = (TextView) findViewById(ViewIds.textViewDialogTimer);
        recordMemoButton = (Button) findViewById(ViewIds.buttonRecordMemo);
        takePicButton = (Button) findViewById(ViewIds.buttonTakePic);
        closeTimerButton = (Button) findViewById(ViewIds.buttonCloseTimer);
        sendButton = (Button) findViewById(ViewIds.buttonSend);
        imageUploadProgress = (ProgressBar) findViewById(ViewIds.progressBarImageUpload);
        voiceUploadProgress = (ProgressBar) findViewById(ViewIds.progressBarRecordingUpload);

        // set on click listeners
        closeTimerButton.setOnClickListener(clickListener);
        recordMemoButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        takePicButton.setOnClickListener(clickListener);

        // Starting from the root view lets the walk reach every view in the window.
        applyTypeface((ViewGroup) sendButton.getRootView());

        // prepare the media directory, disabling media buttons if unavailable
        String state = Environment.getExternalStorageState();
        // Without mounted storage, or if the base directory cannot be created, both capture
        // buttons are disabled and media capture cannot be started from them.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            baseDirPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/daltetec/";
            File file = new File(baseDirPath);

            if (!file.exists()) {
                if (!file.mkdirs()) {
                    recordMemoButton.setEnabled(false);
                    takePicButton.setEnabled(false);
                }
            }

        } else {
            recordMemoButton.setEnabled(false);
            takePicButton.setEnabled(false);
        }

        // The countdown starts only after the views it updates have been found.
        closeTimer.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        TNLog.info("onSaveInstanceState");
        // A null URI is saved as an empty string because onCreate calls equals on whatever it
        // reads back.
        if (imageUri == null) {
            savedInstanceState.putString("image-file-uri", "");
        } else {
            savedInstanceState.putString("image-file-uri", imageUri.toString());
        }
        if (voiceUri == null) {
            savedInstanceState.putString("voice-file-uri", "");
        } else {
            savedInstanceState.putString("voice-file-uri", voiceUri.toString());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding the manager here pairs with the stop in onStop.
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        // shouldStop is called only if the manager was actually started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
