package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.app.Activity;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class ExpressInterstitialAd extends StandInAd {
    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
    }

    public void show(Activity activity) {
    }

    public boolean isReady() {
        return false;
    }
}
