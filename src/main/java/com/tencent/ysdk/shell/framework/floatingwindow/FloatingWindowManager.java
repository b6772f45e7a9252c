package com.tencent.ysdk.shell.framework.floatingwindow;

import app.storage.Logger2;

import java.util.LinkedList;

/** Floating windows show one at a time: the others wait in order until the shown one is done. */
public class FloatingWindowManager {
	private static final FloatingWindowManager instance = new FloatingWindowManager();
	private final LinkedList<FloatingWindowItem> waiting = new LinkedList<>();
	private FloatingWindowItem shown;

	public static FloatingWindowManager getInstance() {
		return instance;
	}

	public synchronized void show(FloatingWindowItem item) {
		Logger2.debug("YSDK_FLOATING_WINDOW", "show window type " + item.getWindowType());
		waiting.add(item);
		if (shown == null) {
			next();
		}
	}

	/** The shown window is done: the next waiting one comes up. */
	public synchronized void dismiss(FloatingWindowItem item) {
		if (shown == item) {
			next();
		}
	}

	private void next() {
		shown = waiting.poll();
		if (shown != null) {
			shown.show();
		}
	}
}
