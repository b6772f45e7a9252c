package com.tencent.ysdk.shell.framework.m;

/**
 * A timer task: TaskTimer runs runOnce() every getPeriodMinutes() minutes on the background looper until the task is removed
 * by its name.
 */
public abstract class RepeatingTask implements Runnable {
	final String name;

	public RepeatingTask(String name) {
		this.name = name;
	}

	/** Minutes until the next run; asked again after every run. */
	public abstract int getPeriodMinutes();

	/** One run of the task. */
	public abstract void runOnce();

	@Override
	public final void run() {
		// A task removed or replaced in the meantime runs no more.
		if (TaskTimer.getInstance().get(name) == this) {
			runOnce();
			TaskTimer.getInstance().schedule(this);
		}
	}
}
