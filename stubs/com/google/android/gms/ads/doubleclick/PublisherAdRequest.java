// Stand-in for Google Play services Ads PublisherAdRequest: what an ad request carries. Nothing is
// ever sent.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {

    private final Location location;
    private final List<NetworkExtras> networkExtras;

    private PublisherAdRequest(Builder builder) {
        location = builder.location;
        networkExtras = new ArrayList<NetworkExtras>(builder.networkExtras);
    }

    public static final class Builder {

        private Location location;
        private final List<NetworkExtras> networkExtras = new ArrayList<NetworkExtras>();

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addNetworkExtras(NetworkExtras extras) {
            networkExtras.add(extras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
