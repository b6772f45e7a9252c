package com.tencent.ysdk.shell.framework.floatingwindow;

/** FloatingWindowManager under the name the icon and message-box code use. */
public class FloatingWindowFacade {
	private static final FloatingWindowFacade instance = new FloatingWindowFacade();

	public static FloatingWindowFacade getInstance() {
		return instance;
	}

	public void show(TypedWindowItem item) {
		FloatingWindowManager.getInstance().show(item);
	}
}
