/*
 * Reads width and height in pixels from the activity's resource display metrics. Nothing is
 * cached, so each call reads the current values.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.app.Activity;

/**
 * Screen size in pixels.
 */
public final class DeviceUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
