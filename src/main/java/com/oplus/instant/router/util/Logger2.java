/*
 * Wraps android.util.Log behind one static switch, off until enable() is called and never turned
 * off again. While it is off, debug and info calls are dropped, but error output and the throwable
 * overload still log.
 */
package com.oplus.instant.router.util;

import android.util.Log;

public class Logger2 {
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs in two steps: first the throwable detail at debug level, then msg plus a suffix at
     * error level. A null throwable skips the debug line.
     */
    public static void debug(String tag, String msg, Throwable throwable) {
        String suffix;
        if (throwable != null) {
            String detail;
            // With logging enabled the full stack trace is added; otherwise only the throwable's
            // message is appended.
            if (enabled) {
                detail = msg + "##Throwable##" + Log.getStackTraceString(throwable);
            } else {
                detail = msg + throwable.getMessage();
            }
            Log.d(tag, detail);
            suffix = null;
        } else {
            suffix = "throwable is null";
        }
        error(tag, msg + suffix);
    }

    public static void debug(String tag, Throwable throwable) {
        debug(tag, "", throwable);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
