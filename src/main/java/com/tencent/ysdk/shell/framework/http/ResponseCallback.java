package com.tencent.ysdk.shell.framework.http;

/** Receives the response a request built. */
public interface ResponseCallback<T> {
	void onResponse(T response);
}
