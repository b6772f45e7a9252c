package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. A load answers its listener at once (an error when the SDK has no app id or the unit id is empty), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class GDTAdSdk {
    /** The price (in cents) every ad carries. */
    public static final int PRICE = 1200;
    private static String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    /** The load error for this unit id, or null when the load fills. */
    public static AdError loadError(String posId) {
        if (TextUtils.isEmpty(appId)) {
            return new AdError(2001, "sdk not initialised");
        }
        return TextUtils.isEmpty(posId) ? new AdError(5004, "no ad") : null;
    }
}
