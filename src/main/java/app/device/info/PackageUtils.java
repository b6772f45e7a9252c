/*
 * Reads facts about packages through the context's package manager: the app's own name, label and
 * version, and whether another package is installed and which version it has. Each lookup catches
 * failures and returns a default (false, an empty string or zero) instead of throwing.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

    /**
     * An empty string means the name has not been read yet. Once it is set, later calls return it
     * without asking the context again.
     */
    private static String cachedPackageName = "";

    /**
     * 包名
     */
    public static String getCachedPackageName(Context context) {
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        cachedPackageName = context.getPackageName();
        return cachedPackageName;
    }

    /**
     * 应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (final Exception e) {
            // A lookup failure, such as an unknown package name, counts as not installed.
            return false;
        }
        return false;
    }

    /**
     * Same as getVersionName, applied to the calling app's own package name.
     */
    public static String getOwnVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * 获取指定包名的版本号
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo pi = null;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                pi = packageManager.getPackageInfo(packageName, 0);
            }
            if (pi != null) {
                return pi.versionName;
            }
        } catch (Exception ignored) {
        }
        // Reached when the package manager is null or the lookup throws, so callers get an empty
        // string in those cases.
        return "";
    }

    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo pi = null;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                pi = packageManager.getPackageInfo(packageName, 0);
            }
            if (pi != null) {
                // Copies the integer version field. The result stays 0 when the manager is null or
                // the lookup fails, so callers cannot tell 0 from a failed read.
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * app应用名称
     */
    public static String getAppLabel(Context context) {
        String name = "";
        try {
            // Any Throwable along this chain, including a null part of the chain, is swallowed and
            // leaves the label empty.
            name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
        } catch (Throwable ignored) {
        }
        return name;
    }
}
