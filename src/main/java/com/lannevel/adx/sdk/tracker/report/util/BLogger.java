/*
 * Wraps android.util.Log so that debug and error lines are written only when AdTool reports debug
 * mode or the caller passes force as true.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;

/**
 * The ADX and union log: written in debug mode, or always when forced.
 */
public final class BLogger {

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean force) {
        // force is checked first, so a forced log skips the AdTool lookup.
        if (force || AdTool.getAdTool().isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean force) {
        if (force || AdTool.getAdTool().isDebug()) {
            Log.e(tag, msg);
        }
    }
}
