/*
 * Describes the host app to the SDK: implementors supply the app id, app name and process name,
 * and the default methods derive tags and device strings, send logging to android.util.Log and
 * return fixed feature flags. getPlatformInfo is built on getDeviceModel, so overriding the model
 * changes both.
 */
package com.valdanor.env;

import android.os.Build;
import android.util.Log;

import com.valdanor.papm.PapmManager;

import java.util.HashMap;
import java.util.Map;

public interface SdkEnvironment {

    String getAppId();

    String getAppName();

    String getProcessName();

    /**
     * Removes every dot, so process "com.app:push" gives "comapp:push"; a null process name gives
     * an empty prefix.
     */
    default String getTagPrefix() {
        String processName = getProcessName();
        if (processName != null) {
            return processName.replace(".", "");
        }
        return "";
    }

    // 获取设备型号
    default String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    // 扩展tag
    default String getExtraTag() {
        return "";
    }

    default long getCurrentTime() {
        return System.currentTimeMillis();
    }

    default String getPlatformInfo() {
        // Joins the parts with slashes, in the form android/manufacturer/model/release.
        return "android/" + Build.MANUFACTURER + "/" + getDeviceModel() + "/" + Build.VERSION.RELEASE;
    }

    default boolean isReportEnabled() {
        return true;
    }

    default boolean isLogEnabled() {
        return true;
    }

    default String getThreadName() {
        return "main";
    }

    default void logDebug(String tag, String message) {
         Log.d(tag, message);
    }

    default void logInfo(String tag, String message, Throwable e) {
        Log.i(tag, message, e);
    }

    default void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    default void logWarn(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    default void logError(String tag, String message) {
        Log.e(tag, message);
    }

    default void logError(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    default boolean isTestMode() {
        return false;
    }

    default boolean isFeatureEnabled() {
        // Follows PapmManager's foreground state, so the result can change between calls.
        return PapmManager.getInstance().isForeground();
    }

    default Map<String, String> getExtraParams() {
        // Returns a new map on each call, so a caller can add entries without affecting other
        // callers.
        return new HashMap<>();
    }

    default String getBizTag() {
       return "";
    }

    default String getDefaultValue() {
       return "UNKNOWN";
    }

}
