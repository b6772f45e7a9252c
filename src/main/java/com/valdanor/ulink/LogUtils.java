/*
 * Sends error, info, debug and exception logging to android.util.Log or printStackTrace, but only
 * while AdManager's testMode flag is set. Otherwise every call does nothing. Tags get a fixed
 * prefix, and a null tag, message or throwable is skipped.
 */
package com.valdanor.ulink;

import android.util.Log;

import com.valdanor.rewardvideo.AdManager;

public class LogUtils {
    public static void logError(String tag, String msg) {
        if (AdManager.getInstance().testMode && isNotNull(tag) && isNotNull(msg)) {
            Log.e("AMIIBO-" + tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (AdManager.getInstance().testMode && isNotNull(tag) && isNotNull(msg)) {
            Log.i("AMIIBO-" + tag, msg);
        }
    }

    public static void logException(Throwable e) {
        if (AdManager.getInstance().testMode) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    public static void logDebug(String tag, String msg) {
        if (AdManager.getInstance().testMode && isNotNull(tag) && isNotNull(msg)) {
            Log.d("AMIIBO-" + tag, msg);
        }
    }
}
