package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty place id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class ExpressInterstitialAd extends StandInAd {
    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(adPlaceId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        ready = true;
        listener.onADLoaded();
        listener.onAdCacheSuccess();
    }

    @Override
    void onFailed(String message) {
        listener.onNoAd(3040, message);
    }

    public void show(Activity activity) {
        ready = false;
        listener.onADExposed();
        listener.onAdClose();
    }

    public boolean isReady() {
        return ready;
    }
}
