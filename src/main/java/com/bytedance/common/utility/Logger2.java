/*
 * Static logging front end that drops messages below a fixed level and passes the rest to a
 * delegate, which writes to android.util.Log by default. The level numbers follow the Log
 * priorities: 3 debug, 5 warn, 6 error. Each public method first drops a null message, then asks
 * delegate.isLoggable, which compares against Logger2.getLevel(). Nothing shown changes the level
 * from 4, so debug output and isDebugEnabled are off while warn and error pass.
 */
package com.bytedance.common.utility;

import android.util.Log;

public class Logger2 {
    private static int level;
    private static BaseLogger delegate;

    static {
        // 4 is Log.INFO, so isLoggable(3) is false and debug calls drop, while 5 and 6 pass.
        level = 4;
        delegate = AndroidLogger.getInstance();
    }

    public static int getLevel() {
        return level;
    }

    public static boolean isDebugEnabled() {
        return level <= 3;
    }

    public static void debug(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (delegate.isLoggable(3)) {
            delegate.debug(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (delegate.isLoggable(5)) {
            delegate.warn(tag, msg);
        }
    }

    /**
     * Goes out at error level under the fixed tag "Logger".
     */
    public static void log(String message) {
        error("Logger", message);
    }

    public static void error(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (delegate.isLoggable(6)) {
            delegate.error(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        // Logs when either the message or the throwable is present, so an exception can be logged
        // with a null message.
        if (msg == null && e == null) {
            return;
        }
        if (delegate.isLoggable(6)) {
            delegate.error(tag, msg, e);
        }
    }

    /**
     * Every method except isLoggable is empty by default, so a subclass overrides only the outputs
     * it writes.
     */
    public static abstract class BaseLogger {
        public boolean isLoggable(int level) {
            return Logger2.getLevel() <= level;
        }

        public void debug(String tag, String msg) {
        }

        public void warn(String tag, String msg) {
        }

        public void error(String tag, String msg, Throwable e) {
        }

        public void error(String tag, String msg) {
        }
    }

    private static final class AndroidLogger extends BaseLogger {
        private AndroidLogger() {
        }

        static AndroidLogger getInstance() {
            return InstanceHolder.INSTANCE;
        }

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable e) {
            Log.e(tag, msg, e);
        }

        /**
         * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
         * initialization makes that creation thread-safe.
         */
        private static class InstanceHolder {
            private static final AndroidLogger INSTANCE = new AndroidLogger();

            private InstanceHolder() {
            }
        }
    }
}
