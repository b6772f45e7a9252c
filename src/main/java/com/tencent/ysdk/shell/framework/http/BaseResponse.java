package com.tencent.ysdk.shell.framework.http;

import app.util.SafeJsonObject;

/**
 * The answer to one request: the common ret, flag and msg fields, and the body through
 * handleResponse.
 */
public abstract class BaseResponse {
	public int retCode = -1;
	public int errorCode;
	public String errorMsg = "";

	/** A parsed JSON answer whose "ret" was code. */
	public void setResult(int code, SafeJsonObject json) {
		retCode = code;
		handleResponse(json);
	}

	/** A failed request: code is the transport error. */
	public void setError(int code, String msg) {
		retCode = code;
		errorCode = code;
		errorMsg = msg;
	}

	public void parseCommon(SafeJsonObject json) {
		retCode = json.optInt("ret", -1);
		errorCode = json.optInt("flag", 0);
		errorMsg = json.optString("msg", "");
	}

	public abstract void handleResponse(SafeJsonObject json);

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{ret=" + retCode + ", flag=" + errorCode + ", msg=" + errorMsg + "}";
	}
}
