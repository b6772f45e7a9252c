package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Once the SDK has an app id a load answers its listener at once (an error for an unknown pos id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public abstract class StandInAd {
    /** The price (in cents) every ad carries. */
    public static final int PRICE = 1500;
    public String bidding;

    public int getECPM() {
        return PRICE;
    }

    public int getInteractionType() {
        return 0;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        bidding = "loss " + reason.winEcpm;
    }

    public void setBidEcpm(long bidEcpm, long highestLossEcpm) {
        bidding = "win " + highestLossEcpm;
    }
}
