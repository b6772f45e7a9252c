package com.tencent.ysdk.shell.framework.floatingwindow;

/** A floating window waiting in FloatingWindowManager's queue; its type says what it shows. */
public abstract class FloatingWindowItem {
	/** 1 assistant icon, 2 message box, 3 ad. */
	public abstract int getWindowType();
}
