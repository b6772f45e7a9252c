package com.tencent.ysdk.shell.framework.j;

/** A display side that is handed its view side (an AttachableView). */
public interface ViewHost {
	void attach(Object view);
}
