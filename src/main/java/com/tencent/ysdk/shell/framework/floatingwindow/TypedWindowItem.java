package com.tencent.ysdk.shell.framework.floatingwindow;

/** A floating window item of a given type (see FloatingWindowItem). */
public class TypedWindowItem extends FloatingWindowItem {
	private final int type;

	public TypedWindowItem(int type) {
		this.type = type;
	}

	@Override
	public int getWindowType() {
		return type;
	}
}
