/*
 * Sends every log call to the SdkEnvironment registered with PapmManager. The environment is
 * looked up again on each call, so messages logged before PapmManager.init go to a fallback and
 * later ones go to the host's environment.
 */
package com.valdanor.papm;

import com.valdanor.env.SdkEnvironment;

/**
 * Logs through the host's environment, or through its default Android logging before init.
 */
public class PapmLog {
    /**
     * The fallback overrides only the three getters, returning blank strings. Its logging methods
     * are SdkEnvironment's own implementations.
     */
    private static final SdkEnvironment DEFAULT = new SdkEnvironment() {
        @Override
        public String getAppId() {
            return "";
        }

        @Override
        public String getAppName() {
            return "";
        }

        @Override
        public String getProcessName() {
            return "";
        }
    };

    private static SdkEnvironment env() {
        SdkEnvironment callback = PapmManager.getInstance().getCallback();
        return callback != null ? callback : DEFAULT;
    }

    public static void logError(String tag, String message) {
        env().logError(tag, message);
    }

    public static void logError(String tag, String message, Throwable e) {
        env().logError(tag, message, e);
    }

    public static void logInfo(String tag, String message) {
        env().logInfo(tag, message);
    }

    public static void logInfo(String tag, String message, Throwable e) {
        env().logInfo(tag, message, e);
    }

    public static void logWarn(String tag, String message) {
        // The two-argument warning passes a null Throwable to the three-argument method. The other
        // two-argument forms call their own two-argument overloads instead.
        env().logWarn(tag, message, null);
    }

    public static void logWarn(String tag, String message, Throwable e) {
        env().logWarn(tag, message, e);
    }
}
