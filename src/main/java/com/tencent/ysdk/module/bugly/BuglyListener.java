package com.tencent.ysdk.module.bugly;

/** Implemented by the game: extra data and a message attached to each crash report. */
public interface BuglyListener {
	byte[] OnCrashExtDataNotify();

	String OnCrashExtMessageNotify();
}
