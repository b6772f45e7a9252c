package com.kwad.sdk.api;

import android.content.Context;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Once the SDK has an app id a load answers its listener at once (an error for an unknown pos id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class KsAdSDK {
    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig config) {
        loadManager = new KsLoadManager();
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
