/*
 * Builds on-disk locations for crash reports and xlog files. getReportDir chooses the base
 * directory, and getXlogDir nests under it. The two file helpers only build File paths and do not
 * create the files. Missing directories are created on each call.
 */
package com.valdanor.crash2;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class CrashFiles {

    /**
     * Prefers app-specific external storage and falls back to the internal files dir if that
     * is unavailable or throws. Directories are created when missing.
     */
    public static File getReportDir(Context context) {
        File dir;
        try {
            File external = context.getExternalFilesDir("papm");
            if (external == null) {
                throw new IllegalStateException("external files dir unavailable");
            }
            dir = new File(external, "app_crash_report");
        } catch (Throwable e) {// fall back to internal storage
            // The internal path mirrors the external layout: filesDir/papm/app_crash_report.
            dir = new File(context.getFilesDir().getPath() + File.separator + "papm" + File.separator + "app_crash_report");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getXlogDir(Context context) {
        File dir = new File(getReportDir(context),
                "crash_xlog_dir");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getReportFile(Context context, String fileName, long happenTime) {
        // For example, "main" with happenTime 1700 gives "main_1700.appcrash", so the same name
        // and time always map to the same file.
        String keyName = fileName + "_" + happenTime + ".appcrash";
        return new File(CrashFiles.getReportDir(context), keyName);
    }

    public static File getXlogFile(Context context, String processName, String type) {
        // The default-locale yyyy-MM-dd stamp gives one file per process, type and day.
        String timeStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String key = processName + "_" + type + "_" + timeStr;
        UUID.randomUUID().toString().replace("-", "");
        File file = new File(CrashFiles.getXlogDir(context), key);
        return file;
    }

}
