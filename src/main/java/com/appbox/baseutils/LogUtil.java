package com.appbox.baseutils;

import android.util.Log;

/** The game shell's debug log. */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		log(tag, msg);
	}
}
