/*
 * Looks up installed package info for one fixed package name and keeps it in a static field. After
 * the first successful lookup, later calls return the stored object without asking the package
 * manager again.
 */
package app.device.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.p.PackageQueries;

public class DownloaderPackageCache {
    private static PackageInfo cachedInfo;

    public static PackageInfo getDownloaderPackageInfo(){
        if (cachedInfo!=null){
            return cachedInfo;
        }
        PackageManager packageManager = PackageQueries.getPackageManager(ShellContext.getInstance().getContext());
        try
        {
            PackageInfo packageArchiveInfo = packageManager.getPackageInfo("com.tencent.android.qqdownloader", 0);
            cachedInfo=packageArchiveInfo;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            // A missing package leaves the cache null, so every later call queries the package
            // manager again until the package is found.
            return null;
        }
        return cachedInfo;
    }
}
