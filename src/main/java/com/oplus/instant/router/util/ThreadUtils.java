/*
 * Reports whether the calling thread runs the main looper.
 */
package com.oplus.instant.router.util;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
