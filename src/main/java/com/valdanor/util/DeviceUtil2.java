/*
 * Collects device facts for reporting: free space on the data and external volumes, a device
 * identifier, network state, memory totals and a root heuristic. Several results are memoized in
 * static fields (androidId, the memory trio and rootedCache), so later calls skip the system
 * queries. The caches have no locking, so concurrent first calls may each compute the value.
 * getDeviceId builds on getAndroidId, and isRooted combines the three root checks.
 */
package com.valdanor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.valdanor.papm.PapmLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceUtil2 {
    /**
     * Set only once a non-empty ID has been read; while it stays null, each call queries again.
     */
    private static String androidId = null;

    /**
     * Zero means not yet measured; getTotalMemory fills this, lowMemoryThreshold and memoryClass
     * together.
     */
    private static long totalMemory = 0;
    private static long lowMemoryThreshold = 0;
    private static int memoryClass;

    /**
     * Null until isRooted first runs, then holds the combined result for the rest of the process.
     */
    private static Boolean rootedCache;

    public static long getDataAvailableSize() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free block count times block size: 1000 blocks of 4096 bytes give 4,096,000 bytes.
            // Any failure reports 0.
            return availableBlocks * blockSize;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static long getExternalAvailableSize() {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } catch (Exception e) {
            // 0 can mean either that no space is free or that the volume could not be queried.
            return 0;
        }
    }

    public static String getAndroidId(Context context) {
        String str = "";
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            // Resolver failures are swallowed and leave str empty, which falls through to the
            // retry below.
            str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(str)) {
            androidId = str;
            return str;
        }
        // The identical query is repeated once when the first attempt returns null or empty.
        try {
            str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(str)) {
            androidId = str;
            return str;
        }
        // An empty result is not cached, so the next call queries again.
        return "";
    }

    public static String getDeviceId(Context context) {
        String id = getAndroidId(context);
        if (TextUtils.isEmpty(id)) {
            // The fallback is 32 hex characters without dashes and is never stored, so every call
            // while the ID is missing returns a different value.
            return UUID.randomUUID().toString().replaceAll("-", "");
        }
        return id;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // Returns true only when a context, a connectivity manager and an active network all
            // exist and that network reports connected.
            return info.isConnected();
        }
        return false;
    }

    public static long getTotalMemory(Context context) {
        // Cached after the first read on API 16 and above; below that, the method returns 0 and
        // does no work.
        if (0 != totalMemory) return totalMemory;
        long start = System.currentTimeMillis();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(mi);
            totalMemory = mi.totalMem;
            lowMemoryThreshold = mi.threshold;

            long maxMemory = Runtime.getRuntime().maxMemory();
            // The heap limit in whole megabytes: 268,435,456 bytes give 256.
            memoryClass = (int) (maxMemory / 1024 / 1024);
            // Long.MAX_VALUE means the VM has no heap limit
            if (maxMemory == Long.MAX_VALUE) {
                // When the VM reports no heap limit, the system's per-app memory class is used
                // instead.
                memoryClass = am.getMemoryClass();
            }

            // Logs the measurement cost in milliseconds with the cached values through the error
            // channel, once per process.
            PapmLog.logError("Papm.DeviceUtil", "getTotalMemory cost:" + (System.currentTimeMillis() - start)
                    + ", total_mem:" + totalMemory + ", LowMemoryThresold:" + lowMemoryThreshold + ", Memory Class:" + memoryClass);
        }
        return totalMemory;
    }

    public static long getAvailableMemory(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(mi);
            return mi.availMem;
        }
        // Unlike the total, available memory is never cached, since it changes over time.
        return 0;
    }

    /**
     * 检查设备root权限
     *
     * @return true if device has root
     */
    public static boolean isRooted() {
        if (rootedCache == null) { // cache result
            // The checks short-circuit in this order, so the subprocess in hasSuViaWhich starts
            // only when the build tags and every listed path find nothing.
            rootedCache = isTestKeysBuild() || hasSuBinaryFile() || hasSuViaWhich();
        }
        return rootedCache;
    }

    /**
     * @return true if {@link android.os.Build#TAGS} contains "test-keys"
     */
    public static boolean isTestKeysBuild() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * @return true if it's likely that the su-binary is included in the device
     */
    public static boolean hasSuBinaryFile() {
        final String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };
        for (String path : paths) {
            // One existing path is enough; the list includes a superuser app package as well as su
            // binary locations.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /**
     * @return true if it's likely that the su-binary is included in a file-path present in {@link System#getenv(String)} (PATH)
     */
    private static boolean hasSuViaWhich() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            // True when which prints any line, meaning it located su. A missing which binary
            // throws, and the method then returns false.
            return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
        } catch (Throwable t) {
            // no-op
        } finally {
            // Runs on every exit, including after the early return above, so no child process is
            // left behind.
            if (process != null) process.destroy();
        }
        return false;
    }

}
