package com.tencent.ysdk.shell.framework.m;

/**
 * A timer task: b runs f() every a() minutes on the background looper until the task is removed
 * by its name.
 */
public abstract class a_2 implements Runnable {
	final String name;

	public a_2(String name) {
		this.name = name;
	}

	/** Minutes until the next run; asked again after every run. */
	public abstract int a();

	/** One run of the task. */
	public abstract void f();

	@Override
	public final void run() {
		// A task removed or replaced in the meantime runs no more.
		if (b.a().a(name) == this) {
			f();
			b.a().schedule(this);
		}
	}
}
