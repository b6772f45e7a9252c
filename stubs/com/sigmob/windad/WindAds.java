package com.sigmob.windad;

import android.content.Context;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class WindAds {
    public static WindAds sharedAds() {
        return new WindAds();
    }

    public void startWithOptions(Context context, WindAdOptions options) {
    }

    public void setDebugEnable(boolean enable) {
    }
}
