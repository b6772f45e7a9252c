/*
 * Posts plugin lifecycle events for config request, config response, config resolve and download
 * to EventLogger, stamped with the current time. Each call passes true as the final argument, and
 * the code is 0 except for failed downloads.
 */
package com.tencent.ysdk.shell.framework.plugin;

import app.report.EventLogger;

import java.util.Map;

public class PluginReporter {
    public static void reportConfigRequest() {
        EventLogger.logUserEvent("YSDK_PLUGIN_CONFIG_REQUEST", 0, "config request", null, System.currentTimeMillis(), true);
    }

    public static void reportConfigResolve(Map map) {
        EventLogger.logUserEvent("YSDK_PLUGIN_CONFIG_RESOLVE", 0, "config resolve", map, System.currentTimeMillis(), true);
    }

    /**
     * A false success flag becomes code -1, and the caller's string is passed as the event
     * message.
     */
    public static void reportDownload(boolean z, String str, Map map) {
        int i = 0;
        long currentTimeMillis = System.currentTimeMillis();
        if (!z) {
            i = -1;
        }
        EventLogger.logUserEvent("YSDK_PLUGIN_DOWNLOAD", i, str, map, currentTimeMillis, true);
    }

    public static void reportConfigResponse(Map map) {
        EventLogger.logUserEvent("YSDK_PLUGIN_CONFIG_RESPONSE", 0, "config response", map, System.currentTimeMillis(), true);
    }
}
