/*
 * Static lookups of app and device values: the package name and app label come from the given
 * Context, while the device id and OAID are read from the AdTool singleton.
 */
package com.lannevel.adx.sdk.base;

import android.content.Context;

import com.lannevel.adx.sdk.AdTool;

/**
 * App and device values the ADX and union code send along.
 */
public final class GlobalConfig {

    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * The context argument is not used; the id comes from AdTool.
     */
    public static String getDeviceId(Context context) {
        return AdTool.getAdTool().getDeviceId();
    }

    public static String getOAID() {
        return AdTool.getAdTool().getOaid();
    }
}
