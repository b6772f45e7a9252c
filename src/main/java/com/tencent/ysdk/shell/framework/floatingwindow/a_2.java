package com.tencent.ysdk.shell.framework.floatingwindow;

/** A floating window item of a given type (see FloatingWindowItem). */
public class a_2 extends FloatingWindowItem {
	private final int type;

	public a_2(int type) {
		this.type = type;
	}

	@Override
	public int getWindowType() {
		return type;
	}
}
