/*
 * Uploads one file to S3 for ReportIncidentDetailFlyoutActivity and tracks the upload in a
 * progress bar. On the UI thread, onPreExecute resets the bar and disables the memo, picture and
 * send buttons. doInBackground runs the upload. The S3 client sends progress events, which go
 * through publishProgress to onProgressUpdate; each event's transferred bytes are added to the
 * bar. onPostExecute hides the bar after a second, applies the uploaded links only when no error
 * was stored, and enables the three buttons again. The S3 client is kept on the activity and
 * created on first use.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.StorageClass;
import com.daltetec.lib.incident.S3CredentialsManager;
import com.daltetec.lib.incident.TNLog;

import java.io.File;

/**
 * An asynchronous task that uploads a file to S3 and shows the upload
 * progress in a progress bar.
 */
final class S3UploadTask extends AsyncTask implements com.amazonaws.services.s3.model.ProgressListener {
    final ReportIncidentDetailFlyoutActivity activity;
    
    private boolean showProgress;
    private Integer maxProgress;
    ProgressBar progressBar;
    private String objectKey;

    public S3UploadTask(ReportIncidentDetailFlyoutActivity activity, ProgressBar progressBar, long maxProgress, String objectKey) {
        super();
        this.activity = activity;
        this.progressBar = progressBar;
        showProgress = true;
        // The byte count is narrowed to int because ProgressBar.setMax takes an int.
        this.maxProgress = (int) maxProgress;
        this.objectKey = objectKey;
    }

    private UploadResult uploadFile(File... file) {
        TNLog.info("Kim :: Do Bg");
        UploadResult res = null;
        // Any file count other than one skips the upload and returns null.
        if (file != null && file.length == 1) {

            File picture = file[0];
            // The object key is the absolute path with baseDirPath removed. For example, with
            // baseDirPath "/data/app/" the file "/data/app/pic.jpg" becomes "pic.jpg".
            String fileName = picture.getAbsolutePath().replace(activity.baseDirPath, "");
            TNLog.info("S3PutObjectTask.doInBackground fileName::" + fileName);
            res = new UploadResult(activity, (byte) 0);
            if (activity.s3Client == null) {
                // The client is built from credentials kept in the app's private shared
                // preferences named after the package, then stored on the activity for later
                // uploads.
                activity.uploadHelper = new S3CredentialsManager(activity.getSharedPreferences(activity.getPackageName(),
                        Context.MODE_PRIVATE));
                activity.s3Client = activity.uploadHelper.getS3Client();
            }

            try {
                // In this SDK constructor the first argument is the bucket name, so objectKey
                // names the bucket and fileName becomes the key.
                PutObjectRequest request = new PutObjectRequest(objectKey,
                        fileName, picture);

                request.setCannedAcl(CannedAccessControlList.PublicRead);
                request.setProgressListener(this);
                request.setStorageClass(StorageClass.ReducedRedundancy);
                activity.s3Client.putObject(request);
            } catch (final Exception e) {
                // The exception is not rethrown. Its message in the result is what onPostExecute
                // uses to skip applying links.
                res.errorMessage = e.getMessage();
            }
        }

        return res;
    }

    @Override
    public final void progressChanged(ProgressEvent event) {
        // Each event carries the bytes moved since the previous event, so adding them up gives the
        // total. With a max of 1000, events of 400 and 600 fill the bar.
        publishProgress(new Integer[]{event.getBytesTransfered()});
    }
    
    @Override
    protected final Object doInBackground(Object... files) {
        // execute(file) of the raw task hands over an Object[], which a File[] cast would reject
        return this.uploadFile(java.util.Arrays.copyOf(files, files.length, File[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        UploadResult res =  (UploadResult) result;
        TNLog.info("Kim :: Post Execute");
        if (showProgress) {
            progressBar.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 1000);
        }

        if (res.errorMessage != null) {
            TNLog.info(res.errorMessage);
        }
        
        // A failed upload applies no links.
        if (res.errorMessage == null) {
            this.activity.applyUploadedLinks();
        }

        activity.recordMemoButton.setEnabled(true);
        activity.takePicButton.setEnabled(true);
        activity.sendButton.setEnabled(true);
    }
    
    @Override
    protected final void onPreExecute() {
        if (showProgress) {
            progressBar.setProgress(0);
            progressBar.setMax(maxProgress);
            progressBar.setVisibility(View.VISIBLE);
        }
        
        activity.recordMemoButton.setEnabled(false);
        activity.takePicButton.setEnabled(false);
        activity.sendButton.setEnabled(false);
    }
    
    @Override
    protected final void onProgressUpdate(Object... values) {
        Integer[] progress = (Integer[]) values;
        TNLog.info("Kim :: Progress");
        progressBar.incrementProgressBy(progress[0]);
    }
}
