package org.cocos2dx.javascript.box.boxtracker;

import android.util.Log;

import java.util.Map;

/** The game shell's event tracker: each event is written to the log with its parameters. */
public class MultiProcessBoxTracker {

	public static final String TAG = "BoxTracker";

	public static void onEvent(String event, Map<String, String> params) {
		Log.i(TAG, params == null ? event : event + " " + params);
	}
}
