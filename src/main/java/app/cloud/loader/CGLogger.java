/*
 * Forwards messages to Logger2 under a single tag and drops null or empty messages.
 */
package app.cloud.loader;

import android.text.TextUtils;

import app.storage.Logger2;

public class CGLogger {
    public static void logInfo(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger2.info("YSDK_CG", msg);
        }
    }

    public static void logDebug(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger2.debug("YSDK_CG", msg);
        }
    }
}
