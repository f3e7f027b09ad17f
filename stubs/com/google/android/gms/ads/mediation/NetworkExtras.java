// Stand-in for Google Play services Ads NetworkExtras: extra parameters for one ad network.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
