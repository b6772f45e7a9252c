package com.tencent.ysdk.shell.framework.j;

/** A display side that is handed its view side (a j.a_2). */
public interface b {
	void a(Object view);
}
