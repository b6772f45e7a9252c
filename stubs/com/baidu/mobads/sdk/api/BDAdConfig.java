package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class BDAdConfig {
    public void init() {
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
