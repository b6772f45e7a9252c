/*
 * Reports whether one fixed package is present on the device. It asks the package manager for that
 * package's info and treats a not-found exception as absent.
 */
package com.valdanor.ulink;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {

    private static final String TARGET_APP_PACKAGE = "com.valdanor.pinduoduo";


    // 1 = installed, 2 = not installed
    public static int checkTargetAppInstalled(Context context) {
        int installed;
        try {
            PackageManager manager = context.getPackageManager();
            // The returned info is discarded, because only whether the lookup throws matters here.
            manager.getPackageInfo(TARGET_APP_PACKAGE, PackageManager.GET_ACTIVITIES);
            installed = 1;
        } catch (PackageManager.NameNotFoundException e) {
            installed = 2;
        }
        return installed;
    }

}
