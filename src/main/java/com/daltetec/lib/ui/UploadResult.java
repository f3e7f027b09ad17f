package com.daltetec.lib.ui;

import android.net.Uri;

/**
 * Holds the result of a file upload.
 */
final class UploadResult  {
    final ReportIncidentDetailFlyoutActivity activity;
    
    /**
     * Both fields start null; S3UploadTask sets errorMessage only when the upload throws.
     */
    String errorMessage;
    Uri uri;

    private UploadResult(ReportIncidentDetailFlyoutActivity activity) {
        super();
        this.activity = activity;
        errorMessage = null;
        uri = null;
    }

    // The byte parameter only tells this constructor apart from the private one
    UploadResult(ReportIncidentDetailFlyoutActivity activity, byte unused) {
        this(activity);
    }

}
