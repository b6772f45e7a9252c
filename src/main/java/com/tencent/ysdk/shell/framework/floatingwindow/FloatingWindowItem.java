package com.tencent.ysdk.shell.framework.floatingwindow;

/** A floating window waiting in FloatingWindowManager's queue; its type says what it shows. */
public abstract class FloatingWindowItem {
	/** 1 assistant icon, 2 message box, 3 ad. */
	public abstract int getWindowType();

	/** Shows the window when its turn comes and dismisses it in the manager once closed; one with no view of its own is done at once. */
	public void show() {
		FloatingWindowManager.getInstance().dismiss(this);
	}
}
