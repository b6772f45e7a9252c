/*
 * Fetches package info with flags 0 for the given name, returning null for a null or empty name or
 * when the lookup throws, after printing the stack trace.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageInfoUtils {
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo info = null;
        if(packageName != null && !packageName.isEmpty()) {
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }
}
