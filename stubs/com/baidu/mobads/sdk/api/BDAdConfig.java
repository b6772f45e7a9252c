package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty place id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class BDAdConfig {
    public void init() {
        StandInAd.initialised = true;
    }

    public static class Builder {
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig();
        }
    }
}
