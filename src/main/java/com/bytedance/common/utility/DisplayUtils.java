/*
 * Reads screen size and density from a Context's display metrics and returns 0 when the context or
 * the metrics are missing. getScreenSize and getDensityDpi keep their first successful result in
 * static fields, so later calls ignore their context and any later change in orientation or
 * configuration.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    public static final boolean isAboveKitKat = Build.VERSION.SDK_INT > 19;
    /**
     * Empty means nothing has been computed yet, so getScreenSize tries again on each call until
     * both dimensions are positive.
     */
    private static String screenSizeCache = "";
    public static NoOpCallback noop;
    /**
     * -1 marks the value as not yet read, and with a null context getDensityDpi returns -1 itself.
     */
    private static int densityDpiCache = -1;

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics != null ? metrics.widthPixels : 0;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics != null ? metrics.heightPixels : 0;
    }

    public static String getScreenSize(Context context) {
        if (StringUtils.isEmpty(screenSizeCache) && context != null) {
            int w = getScreenWidth(context);
            int h = getScreenHeight(context);
            if (w > 0 && h > 0) {
                // A 1080 by 2340 display is cached as "1080*2340".
                screenSizeCache = w + "*" + h;
            }
        }
        return screenSizeCache;
    }

    public static int getDensityDpi(Context context) {
        if (densityDpiCache == -1 && context != null) {
            // Reads through the application context, so the value does not depend on the metrics
            // of the activity that was passed in.
            densityDpiCache = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        }
        return densityDpiCache;
    }

    static {
        noop = new NoOpCallback();
    }

    public static class NoOpCallback {
    }
}
