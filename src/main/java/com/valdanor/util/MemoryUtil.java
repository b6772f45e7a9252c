/*
 * Builds a multi-line text report of the app's memory state for logging. It covers system-wide
 * totals from ActivityManager, per-process PSS and dirty-page figures from Debug.MemoryInfo,
 * native heap and Java runtime sizes, extra memory stats on API 23 and above, and selected lines
 * of /proc/self/status and /proc/self/limits read through readLinesWithPrefix. formatBytes takes
 * values in bytes and formatMemorySize takes values in kilobytes.
 */
package com.valdanor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.papm.PapmLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemoryUtil {
    public static String formatBytes(double size) {
        // GB values are first truncated to whole megabytes: 3,000,000,000 bytes become 2861 MB,
        // which prints as "2.79 GB". Formatting uses the default locale, so the decimal separator
        // can vary.
        if (size > 1024 * 1024 * 1024) {
            size = (int) (size / 1024 / 1024);
            return String.format("%.2f GB", (size / 1024));
        } else if (size > 1024 * 1024) {
            // The MB branch truncates to whole kilobytes before dividing: 5,000,000 bytes become
            // 4882 KB, which prints as "4.77 MB".
            return String.format("%.2f MB", ((int) (size / 1024) / 1024.0F));
        } else if (size > 1024) {
            return String.format("%.2f KB", (size / 1024));
        } else {
            // Values of 1024 or less, including exactly 1024, print as whole bytes.
            return String.format("%d bytes", (int) size);
        }
    }

    public static String getMemoryReport(Context context) {
        // Below API 16 the report is an empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return "";

        StringBuilder report = new StringBuilder(512);

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);

            // Labels end with a full-width colon, and each entry starts on a new line.
            report.append("\ntotalMem：");
            report.append(formatBytes(memInfo.totalMem));
            report.append("\navailMem：");
            report.append(formatBytes(memInfo.availMem));
            report.append("\nthreshold：");
            report.append(formatBytes(memInfo.threshold));
            report.append("\nlowMemory：");
            report.append(memInfo.lowMemory ? "yes" : "no");

            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            // Debug.MemoryInfo fields and Debug.getPss are in kilobytes, so they go through
            // formatMemorySize. The native heap and Runtime figures below are in bytes and use
            // formatBytes.
            Debug.getMemoryInfo(memoryInfo);

            report.append("\nDebug MemoryInfo:");
            report.append("\nTotalPss：");
            report.append(formatMemorySize(memoryInfo.getTotalPss()));
            report.append("\nPss：");
            report.append(formatMemorySize(Debug.getPss()));
            report.append("\ndalvikPss：");
            report.append(formatMemorySize(memoryInfo.dalvikPss));
            report.append("\nnativePss：");
            report.append(formatMemorySize(memoryInfo.nativePss));
            report.append("\notherPss：");
            report.append(formatMemorySize(memoryInfo.otherPss));

            report.append("\ndalvikPrivateDirty：");
            report.append(formatMemorySize(memoryInfo.dalvikPrivateDirty));
            report.append("\ndalvikSharedDirty：");
            report.append(formatMemorySize(memoryInfo.dalvikSharedDirty));
            report.append("\nnativePrivateDirty：");
            report.append(formatMemorySize(memoryInfo.nativePrivateDirty));
            report.append("\nnativeSharedDirty：");
            report.append(formatMemorySize(memoryInfo.nativeSharedDirty));
            report.append("\notherPrivateDirty：");
            report.append(formatMemorySize(memoryInfo.otherPrivateDirty));
            report.append("\notherSharedDirty：");
            report.append(formatMemorySize(memoryInfo.otherSharedDirty));

            report.append("\nNativeHeapAllocatedSize：");
            report.append(formatBytes(Debug.getNativeHeapAllocatedSize()));
            report.append("\nNativeHeapSize：");
            report.append(formatBytes(Debug.getNativeHeapSize()));
            report.append("\nNativeHeapFreeSize：");
            report.append(formatBytes(Debug.getNativeHeapFreeSize()));

            report.append("\nRuntime.maxMemory：");
            report.append(formatBytes(Runtime.getRuntime().maxMemory()));
            report.append("\nRuntime.totalMemory：");
            report.append(formatBytes(Runtime.getRuntime().totalMemory()));
            report.append("\nRuntime.freeMemory：");
            report.append(formatBytes(Runtime.getRuntime().freeMemory()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The stat values are numeric strings in kilobytes. A non-numeric one makes
                // parseDouble throw, and the outer catch then ends the report at that point.
                Map<String, String> stats = memoryInfo.getMemoryStats();
                if (stats != null && !stats.isEmpty()) {
                    for (String key : stats.keySet()) {
                        report.append("\n");
                        report.append(key);
                        report.append("：");
                        report.append(formatMemorySize(Double.parseDouble(stats.get(key))));
                    }
                }
            }

            // Keeps status lines whose trimmed text starts with one of these field names and
            // appends them unchanged, each on its own line.
            List<String> selfStatus = readLinesWithPrefix("/proc/self/status", new String[]{"VmSize", "VmPeak", "FDSize", "Threads"});
            for (String line : selfStatus) {
                report.append("\n");
                report.append(line);
            }

            List<String> selfLimits = readLinesWithPrefix("/proc/self/limits", new String[]{"Max open files"});
            for (String line : selfLimits) {
                report.append("\n");
                report.append(line);
            }

            report.append("\n");

        } catch (Throwable e) {
            // A failure logs the stack trace, and whatever the report held at that point is still
            // returned.
            PapmLog.logError("Papm.MemoryUtil", Log.getStackTraceString(e));
        }
        return report.toString();
    }

    public static List<String> readLinesWithPrefix(String path, String[] prefixes) {
        List<String> list = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path), 2048);
            String line;
            while (null != (line = reader.readLine())) {
                // Blank lines are skipped, and the break adds each line at most once even when
                // several prefixes match it.
                if (TextUtils.isEmpty(line)) continue;
                line = line.trim();
                for (String prefix : prefixes) {
                    if (line.startsWith(prefix)) {
                        list.add(line);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        // A missing or unreadable file gives an empty list, so the report simply omits those
        // lines.
        return list;
    }

    public static String formatMemorySize(double size) {
        // Input is in kilobytes. Above 1,048,576 KB the value is truncated to whole megabytes and
        // shown as GB: 2,500,000 KB become 2441 MB, which prints as "2.38 GB".
        if (size > 1024 * 1024) {
            size = (int) (size / 1024);
            return String.format("%.2f GB", (size / 1024));
        }
        if (size > 1024) {
            return String.format("%.2f MB", (size / 1024));
        }
        // Sizes of 1024 KB or less print as whole kilobytes, and any fraction is dropped.
        return String.format("%d KB", (int) size);
    }
}
