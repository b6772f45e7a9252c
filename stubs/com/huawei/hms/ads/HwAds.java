package com.huawei.hms.ads;

import android.content.Context;

/** Stand-in for the Huawei HMS ads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class HwAds {
    public static void init(Context context) {
    }
}
