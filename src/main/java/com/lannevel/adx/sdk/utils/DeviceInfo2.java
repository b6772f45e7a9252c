package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Device flags sent with the union's reports (report.AdEventReporter2). Nothing here probes the device:
 * the flags keep their defaults unless the host sets them.
 */
public final class DeviceInfo2 {
    public static boolean isUserUsbDebug;
    public static boolean isHook;
    public static boolean isEmulator;
    public static boolean isRunningInVirtualApk;
    public static boolean isWifiProxy;
    public static boolean isVPN;
    public static boolean isXposedExistAndDisableIt;
    public static boolean isRoot;
    public static int serviceCounts;

    /** Whether the system has an http proxy set. */
    public static boolean checkWifiProxy(Context context) {
        isWifiProxy = !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
        return isWifiProxy;
    }
}
