package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public abstract class StandInAd {
    public int getECPM() {
        return 0;
    }

    public int getInteractionType() {
        return 0;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    public void setBidEcpm(long bidEcpm, long highestLossEcpm) {
    }
}
