/*
 * Stand-in for the crash-report SDK (Bugly, "opengame" build), not the real library: initCrashReport
 * installs an uncaught-exception handler that asks the strategy's callback for the extra fields and
 * data, logs the report and keeps it as the last report, then hands the crash on.
 */
package com.tencent.bugly.opengame.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
	private static volatile String userId = "";
	private static volatile Report lastReport;

	/** One crash report as it would be sent. */
	public static class Report {
		public String appId;
		public String userId;
		public Map<String, String> fields;
		public byte[] extraData;
	}

	public static void setDeviceModel(Context context, String model) {
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void initCrashReport(Context context, final String appId, boolean debug, final UserStrategy strategy) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
			Report report = new Report();
			report.appId = appId;
			report.userId = userId;
			CrashHandleCallback callback = strategy.callback;
			if (callback != null) {
				String stack = Log.getStackTraceString(error);
				report.fields = callback.onCrashHandleStart(0, error.getClass().getName(), error.getMessage(), stack);
				report.extraData = callback.onCrashHandleStart2GetExtraDatas(0, error.getClass().getName(), error.getMessage(), stack);
			}
			lastReport = report;
			Log.e("CrashReport", "crash report for " + strategy.packageName + " " + appId + ": " + report.fields);
			if (previous != null) {
				previous.uncaughtException(thread, error);
			}
		});
	}

	public static Report getLastReport() {
		return lastReport;
	}

	public static class UserStrategy {
		String packageName;
		CrashHandleCallback callback;

		public UserStrategy(Context context) {
		}

		public void setAppPackageName(String packageName) {
			this.packageName = packageName;
		}

		public void setAppVersion(String version) {
		}

		public void setAppChannel(String channel) {
		}

		public void setAppReportDelay(long delayMillis) {
		}

		public void setCrashHandleCallback(CrashHandleCallback callback) {
			this.callback = callback;
		}
	}

	public abstract static class CrashHandleCallback {
		public synchronized Map<String, String> onCrashHandleStart(int type, String errorType, String errorMessage, String errorStack) {
			return null;
		}

		public synchronized byte[] onCrashHandleStart2GetExtraDatas(int type, String errorType, String errorMessage, String errorStack) {
			return null;
		}
	}
}
