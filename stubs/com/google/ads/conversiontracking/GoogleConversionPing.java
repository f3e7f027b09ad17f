// Stand-in for the AdWords Conversion Tracking SDK's GoogleConversionPing: records nothing.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.Map;

public final class GoogleConversionPing {

    private GoogleConversionPing() {
    }

    public static void recordRemarketingPing(Context context, String conversionId, String label,
            String screenName, Map<String, String> customParameters) {
    }
}
