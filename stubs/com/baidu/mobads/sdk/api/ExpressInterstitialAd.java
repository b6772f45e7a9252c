package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class ExpressInterstitialAd {
    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
    }

    public void load() {
    }

    public void show(Activity activity) {
    }

    public boolean isReady() {
        return false;
    }

    public String getECPMLevel() {
        return "";
    }

    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason) {
    }
}
