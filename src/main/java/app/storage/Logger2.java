/*
 * Gives several alias names per level, in short, long and log-prefixed forms, and every one of
 * them goes through print, so the name chosen only sets the priority. One-argument forms use the
 * YSDK tag. Two-argument forms take a tag and any Object, which print turns into text, so a null
 * message prints as "null" instead of failing.
 */
package app.storage;

import android.content.Intent;
import android.util.Log;

/**
 * The SDK's one log. Every call goes to android.util.Log under the tag given, else "YSDK"; a
 * Throwable is logged with its stack trace.
 */
public final class Logger2 {
	private static final String TAG = "YSDK";

	private Logger2() {
	}

	public static void d(String msg) { print(Log.DEBUG, TAG, msg); }
	public static void d(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
	public static void debug(String msg) { print(Log.DEBUG, TAG, msg); }
	public static void debug(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
	public static void debugMessage(String msg) { print(Log.DEBUG, TAG, msg); }
	public static void logDebug(String msg) { print(Log.DEBUG, TAG, msg); }
	public static void logDebug(String tag, Object msg) { print(Log.DEBUG, tag, msg); }

	public static void i(String msg) { print(Log.INFO, TAG, msg); }
	public static void i(String tag, Object msg) { print(Log.INFO, tag, msg); }
	public static void info(String msg) { print(Log.INFO, TAG, msg); }
	public static void info(String tag, Object msg) { print(Log.INFO, tag, msg); }
	public static void logInfo(String msg) { print(Log.INFO, TAG, msg); }
	public static void logInfo(String tag, Object msg) { print(Log.INFO, tag, msg); }
	/**
	 * log writes at INFO, not DEBUG.
	 */
	public static void log(String msg) { print(Log.INFO, TAG, msg); }
	public static void log(String tag, Object msg) { print(Log.INFO, tag, msg); }

	public static void w(String msg) { print(Log.WARN, TAG, msg); }
	public static void w(String tag, Object msg) { print(Log.WARN, tag, msg); }
	public static void warn(String msg) { print(Log.WARN, TAG, msg); }
	public static void warn(String tag, Object msg) { print(Log.WARN, tag, msg); }
	public static void logWarn(String msg) { print(Log.WARN, TAG, msg); }
	public static void logWarn(String tag, Object msg) { print(Log.WARN, tag, msg); }

	public static void e(String msg) { print(Log.ERROR, TAG, msg); }
	public static void e(String tag, Object msg) { print(Log.ERROR, tag, msg); }
	public static void error(String msg) { print(Log.ERROR, TAG, msg); }
	public static void error(String tag, Object msg) { print(Log.ERROR, tag, msg); }
	public static void logError(String msg) { print(Log.ERROR, TAG, msg); }
	public static void logError(String tag, Object msg) { print(Log.ERROR, tag, msg); }
	/**
	 * exception always logs at ERROR. Passing a Throwable to w or e also prints its stack trace,
	 * which is how IoUtils.close logs.
	 */
	public static void exception(String tag, Throwable t) { print(Log.ERROR, tag, t); }

	/** An Intent with its extras, or "null". */
	public static void logIntent(String tag, Intent intent) {
		// The Intent's toString is followed by its extras Bundle; an Intent without extras shows
		// "null" in that place.
		print(Log.DEBUG, tag, intent == null ? null : intent + " " + intent.getExtras());
	}

	private static void print(int priority, String tag, Object msg) {
		// String.valueOf turns a null message into "null", so no call here throws on a null
		// message.
		Log.println(priority, tag == null ? TAG : tag,
				msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
	}
}
