// Stand-in for Google Play services ConnectionResult: only the status code the project reads.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
