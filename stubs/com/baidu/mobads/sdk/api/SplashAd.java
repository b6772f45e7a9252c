package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty place id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class SplashAd extends StandInAd {
    private final Context context;
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        super(adPlaceId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        listener.onADLoaded();
        listener.onAdCacheSuccess();
    }

    @Override
    void onFailed(String message) {
        listener.onAdFailed(message);
    }

    /** Puts the splash into the container, then runs present and dismiss. */
    public void show(ViewGroup container) {
        container.addView(new View(context));
        listener.onAdPresent();
        listener.onAdDismissed();
    }
}
