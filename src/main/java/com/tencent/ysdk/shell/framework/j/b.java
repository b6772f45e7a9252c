package com.tencent.ysdk.shell.framework.j;

/** A display side that is handed its view side (a j.AttachableView). */
public interface b {
	void a(Object view);
}
