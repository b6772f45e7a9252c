/*
 * Thin static wrapper over android.util.Log: each of five levels, with or without a Throwable,
 * forwards the message to the matching Log method after prefixing the tag, and returns what Log
 * returns. The shared prefix lets all of the app's lines be filtered together in logcat.
 */
package app.log;

import android.util.Log;

public class PrefixedLog {
    /**
     * Shared by all ten methods, so changing it renames every tag at once.
     */
    private static String prefix(String tag) {
        return "_V_" + tag;
    }

    public static int error(String tag, String str) {
        return Log.e(prefix(tag), str);
    }

    public static int info(String tag, String str) {
        return Log.i(prefix(tag), str);
    }

    public static int verbose(String tag, String str) {
        return Log.v(prefix(tag), str);
    }

    public static int warning(String tag, String str) {
        return Log.w(prefix(tag), str);
    }

    public static int debug(String tag, String str) {
        return Log.d(prefix(tag), str);
    }

    public static int error(String tag, String str, Throwable e) {
        return Log.e(prefix(tag), str, e);
    }

    public static int info(String tag, String str, Throwable e) {
        return Log.i(prefix(tag), str, e);
    }

    public static int verbose(String tag, String str, Throwable e) {
        return Log.v(prefix(tag), str, e);
    }

    public static int warning(String tag, String str, Throwable e) {
        return Log.w(prefix(tag), str, e);
    }

    public static int debug(String tag, String str, Throwable e) {
        return Log.d(prefix(tag), str, e);
    }


}
