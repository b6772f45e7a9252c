package com.huawei.hms.ads;

import android.content.Context;

/** Stand-in for the Huawei HMS ads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty ad id), a show runs the ad's callbacks in order. */
public class HwAds {
    public static boolean initialised;

    public static void init(Context context) {
        initialised = true;
    }
}
