/*
 * Picks one of two LegacyLogger conversions for a value and extra string, based on the version
 * code that VersionUtil reports for the given context.
 */
package com.oplus.instant.router.util;

import android.content.Context;

import com.oplus.instant.router.compat.LegacyLogger;

public class LogRouter {
    public static String route(Context context, String value, String extra) {
        // Version codes of 40100 or higher take convert; lower codes fall through to
        // convertLegacy.
        if (VersionUtil.getVersionCode(context) >= 40100) {
            return LegacyLogger.convert(value, extra);
        }
        return LegacyLogger.convertLegacy(value, extra);
    }
}
