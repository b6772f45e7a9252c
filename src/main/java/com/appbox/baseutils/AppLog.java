package com.appbox.baseutils;

/** The game shell's debug log, under the name some of its screens use. */
public class AppLog {

	public static void log(String tag, String msg) {
		LogUtil.log(tag, msg);
	}
}
