package com.tencent.ysdk.innerapi;

import app.report.EventLogger;

import java.util.Map;

/** What plugin code calls in the host SDK. */
public class DynamicInnerApi {
	public static void reportStatError(Map params, Throwable throwable) {
		EventLogger.logError(params, throwable);
	}
}
