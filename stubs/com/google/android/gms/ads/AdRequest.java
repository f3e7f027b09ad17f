// Stand-in for Google Play services Ads AdRequest: only the error code the ad views report.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }
}
