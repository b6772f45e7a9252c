package com.tencent.ysdk.shell.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** State of the app's process. */
public class b {
	/** Whether the app is in the foreground. */
	public static boolean f() {
		ActivityManager manager = (ActivityManager) d.k().e().getSystemService(Context.ACTIVITY_SERVICE);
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
