package com.valdanor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.valdanor.papm.PapmLog;
import com.valdanor.papm.PapmManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProcessUtil {

    public static boolean isDebuggable(Context context) {
        try {
            return context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> infos = null;
        try {
            infos = am.getRunningAppProcesses();
        } catch (Throwable t){
            PapmLog.logError("Papm.CommonUtil", "", t);
        }
        if (infos == null) return false;
        boolean isForeground = false;
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (null == info) continue;
            if (info.processName != null && info.processName.equals(context.getPackageName())) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isForeground = true;
                }
                break;
            }
        }
        return isForeground;
    }

    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Dump logcat of given pid.<br>
     * <ul>
     * <li>dump 200 lines of the "main" log buffer, show level D and above.
     * <li>dump 50 lines of the "system" log buffer, show level W and above.
     * <li>dump 50 lines of the "events" log buffer, show level I and above.
     * </ul>
     * <p>
     * From Android N, logcat support dump logs for given pid. Below Android N,
     * more lines are read and filtered for the given pid.
     * </p>
     *
     * @param pid - process id of which to dump
     */
    public static String dumpLogcat(int pid) {
        StringBuilder sb = new StringBuilder();
        appendLogcat(sb, pid, "main", 200, 'D');
        appendLogcat(sb, pid, "system", 50, 'W');
        appendLogcat(sb, pid, "events", 50, 'I');
        sb.append("\n");
        return sb.toString();
    }

    public static String getProcessName(Context context) {
        String appId = PapmManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        String procName = appId;
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> procInfoList = am.getRunningAppProcesses();
            if (procInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo item : procInfoList) {
                    if (item.pid == pid) {
                        procName = item.processName;
                        break;
                    }
                }
            }
        }
        return procName;
    }

    public static String md5(String str){
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));

            BigInteger bigInt = new BigInteger(1,hash);

            String hashtext = bigInt.toString(16);

            hashtext = String.format("%32s",hashtext);
            return hashtext.replace(' ','0');
        } catch (Exception e) {
        }
        return "unknown";
    }

    /**
     * Append logcat of given pid
     *
     * @param sb    - {@link StringBuilder}
     * @param pid   - process id of which to dump
     * @param tag   - log buffer
     * @param lines - rough lines of in log (such as 200)
     * @param level - log level
     */
    private static void appendLogcat(StringBuilder sb, int pid, String tag, int lines, char level) {
        /*
         * We can specify a --pid argument to dump logs for given pid. This is
         * supported from Android N. Below that, we can't specify the pid for
         * dumping logcat, so lines are filtered for the given pid instead.
         */
        final boolean SUPPORT_PID = Build.VERSION.SDK_INT >= 24;

        BufferedReader reader = null;
        Process process = null;
        try {
            String pidStr = Integer.toString(pid);
            String pidDump = " " + pidStr + " "; /* pid dump string in log line */

            List<String> cmdList = new ArrayList<>();
            cmdList.add("/system/bin/logcat");
            cmdList.add("-b");
            cmdList.add(tag);
            cmdList.add("-d");
            cmdList.add("-v");
            cmdList.add("threadtime");

            /*
             * Acquire more lines if our system does not support "--pid" dump,
             * since lines of other processes are filtered out
             */
            if (!SUPPORT_PID) {
                lines = (int) (lines * 1.2);
            }
            cmdList.add("-t");
            cmdList.add(Integer.toString(lines));
            if (SUPPORT_PID) {
                cmdList.add("--pid");
                cmdList.add(pidStr);
            }
            cmdList.add("*:" + level);

            Object[] cmd = cmdList.toArray();
            sb.append("--------- tail end of log ").append(tag);
            sb.append(" (").append(TextUtils.join(" ", cmd)).append(")");
            sb.append("\n");

            ProcessBuilder pb = new ProcessBuilder().command(cmdList);
            process = pb.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (SUPPORT_PID || line.contains(pidDump)) {
                    sb.append(line).append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (process != null) {
                try {
                    process.getOutputStream().close();
                    process.getErrorStream().close();
                } catch (IOException e) {
                    // ignore
                }
                process.destroy();
            }
        }
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) return false;
        return packageName.equals(getProcessName(context));
    }

    public static String getProcessSuffix(Context context) {
        String processName = getProcessName(context);
        if (TextUtils.isEmpty(processName)) return "main";
        if (processName.contains(":")) {
            return processName.substring(processName.lastIndexOf(":") + 1);
        }
        return "main";
    }
}
