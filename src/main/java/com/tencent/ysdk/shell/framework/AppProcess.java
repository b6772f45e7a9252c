package com.tencent.ysdk.shell.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import app.util.PrefsStore;

import java.util.List;
import java.util.UUID;

/** State of the app's process. */
public class AppProcess {
	private static final String SESSION_ID = UUID.randomUUID().toString();
	private static final String SESSION_START = String.valueOf(System.currentTimeMillis());
	private static String lastSessionId;

	/** The id of this process's session. */
	public static String getSessionId() {
		return SESSION_ID;
	}

	/** When this session started, in ms. */
	public static String getSessionStartTime() {
		return SESSION_START;
	}

	/** The id of the previous session, kept in the prefs; "" for the first. */
	public static synchronized String getLastSessionId() {
		if (lastSessionId == null) {
			lastSessionId = (String) PrefsStore.get("key_last_session_id", "");
			PrefsStore.put("key_last_session_id", SESSION_ID);
		}
		return lastSessionId;
	}

	/** Whether the app is in the foreground. */
	public static boolean isForeground() {
		ActivityManager manager = (ActivityManager) ShellContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == Process.myPid()) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
