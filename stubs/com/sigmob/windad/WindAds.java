package com.sigmob.windad;

import android.content.Context;

/** Stand-in for the Sigmob ad SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is started a load answers the shared ad's listener at once (an error for an empty placement id), a show of a ready placement runs the ad's callbacks in order. */
public class WindAds {
    private static final WindAds ADS = new WindAds();
    private boolean started;

    public static WindAds sharedAds() {
        return ADS;
    }

    public void startWithOptions(Context context, WindAdOptions options) {
        started = true;
    }

    public void setDebugEnable(boolean enable) {
    }

    /** The load error for this placement, or null when the load fills. */
    public static WindAdError loadError(String placementId) {
        if (!ADS.started) {
            return new WindAdError(600100, "sdk not started");
        }
        return placementId == null || placementId.isEmpty() ? new WindAdError(600902, "no ad") : null;
    }
}
