package com.tencent.ysdk.shell.framework.m;

import android.os.Handler;

import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The timer: named tasks (RepeatingTask), each run every getPeriodMinutes() minutes on the background looper. */
public class TaskTimer {
	private static final TaskTimer instance = new TaskTimer();
	private final Map<String, RepeatingTask> tasks = new ConcurrentHashMap<>();
	private Handler handler;

	public static TaskTimer getInstance() {
		return instance;
	}

	/** Adds the task, replacing one of the same name; its first run is one period from now. */
	public void add(RepeatingTask task) {
		remove(task.name);
		tasks.put(task.name, task);
		schedule(task);
	}

	/** The task running under that name, or null. */
	public Object get(String name) {
		return tasks.get(name);
	}

	/** Stops and removes the task of that name. */
	public void remove(String name) {
		RepeatingTask task = tasks.remove(name);
		if (task != null) {
			handler().removeCallbacks(task);
		}
	}

	void schedule(RepeatingTask task) {
		handler().postDelayed(task, task.getPeriodMinutes() * 60_000L);
	}

	private synchronized Handler handler() {
		if (handler == null) {
			handler = new Handler(ShellContext.getInstance().getLooper(1));
		}
		return handler;
	}
}
