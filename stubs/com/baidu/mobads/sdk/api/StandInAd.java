package com.baidu.mobads.sdk.api;

import android.text.TextUtils;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty place id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public abstract class StandInAd {
    /** The price (in cents) every ad carries. */
    public static final int PRICE = 1800;
    public static boolean initialised;
    private final String adPlaceId;
    public String bidding;

    StandInAd(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getECPMLevel() {
        return String.valueOf(PRICE);
    }

    public void biddingFail(String reason) {
        bidding = "loss " + reason;
    }

    public void biddingSuccess(String price) {
        bidding = "win " + price;
    }

    public void load() {
        if (!initialised || TextUtils.isEmpty(adPlaceId)) {
            onFailed(TextUtils.isEmpty(adPlaceId) ? "no ad" : "sdk not initialised");
        } else {
            onLoaded();
        }
    }

    abstract void onLoaded();

    abstract void onFailed(String message);
}
