package com.heytap.msp.mobad.api;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

/** Stand-in for the OPPO (Heytap) ad SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty pos id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class MobAdManager {
    public static boolean initialised;

    public static MobAdManager getInstance() {
        return new MobAdManager();
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        initialised = true;
        listener.onSuccess();
    }
}
