package com.tencent.ysdk.shell.framework.floatingwindow;

/** FloatingWindowManager under the name the icon and message-box code use. */
public class c {
	private static final c instance = new c();

	public static c a() {
		return instance;
	}

	public void a(TypedWindowItem item) {
		FloatingWindowManager.getInstance().show(item);
	}
}
