package com.tencent.ysdk.shell.framework.j;

/** A view side that is told to get ready once it is attached. */
public interface AttachableView {
	void onAttached();
}
