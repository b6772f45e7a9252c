package com.bytedance.uroi.sdk.stats;

import android.content.Context;
import android.util.Log;

import com.bytedance.uroi.sdk.stats.sdk.ad.event.UROIAdEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the ByteDance U-ROI ad-revenue stats SDK, which cannot be reached here: only the members the union U-ROI helper calls. Each ad event is logged and kept in {@code events}. */
public class UROIStatsSdk {
    public static final List<UROIAdEvent> events = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appId) {
    }

    public static void openDebug(boolean debug) {
    }

    public static void onAdEvent(UROIAdEvent event) {
        Log.d("UROI", event.toString());
        events.add(event);
    }
}
