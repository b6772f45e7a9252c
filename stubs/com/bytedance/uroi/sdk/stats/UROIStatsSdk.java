package com.bytedance.uroi.sdk.stats;

import android.content.Context;
import com.bytedance.uroi.sdk.stats.sdk.ad.event.UROIAdEvent;

/** Stand-in for the ByteDance U-ROI SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class UROIStatsSdk {
    public static void init(Context context, String appId) {
    }

    public static void openDebug(boolean debug) {
    }

    public static void onAdEvent(UROIAdEvent event) {
    }
}
