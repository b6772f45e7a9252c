/*
 * Throttles crash-report uploads with counters kept in the SharedPreferences from PapmManager. One
 * store counts uploads per type for each day, under a key from the current date. The other keeps
 * the last upload time for each process under "last_<type>_info". canUploadToday gets its limit
 * from the CrashPlugin listener, and tryDailyUpload checks and increments the count in one call.
 * canUpload only checks the interval, so recordUploadTime must be called after an upload for later
 * checks to see it.
 */
package com.valdanor.crash2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valdanor.papm.PapmLog;
import com.valdanor.papm.PapmManager;
import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.util.ProcessUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashExtraUtils {

    /**
     * Maps 1 to 4 onto "crash", "anr", "wrong" and "xlog". Any other value gives the empty string,
     * so unknown types share the key "last__info" and the daily counter name "".
     */
    public static String getTypeName(int type) {
        String typeName = "";
        if (type == 1) {
            typeName = "crash";
        } else if (type == 2) {
            typeName = "anr";
        } else if (type == 3) {
            typeName = "wrong";
        } else if (type == 4) {
            typeName = "xlog";
        }
        return typeName;
    }

    /**
     * Returns the first tag in array order that occurs as a substring, or "main" if none does. For
     * example, a name containing both "titan" and "support" yields "titan". A null processName
     * throws NullPointerException.
     */
    public static String getProcessTag(String processName) {
        String[] processArray = {"ant", "titan", "support", "damon", "dexopt", "lifecycle"};
        for (String type : processArray) {
            if (processName.contains(type)) {
                return type;
            }
        }
        return "main";
    }

    /**
     * Returns true and stores the count plus one when today's count for the type is below
     * dailyMax. For example, a stored {"crash":2} with dailyMax 3 becomes {"crash":3} and returns
     * true; the next call sees 3 >= 3 and returns false without writing.
     */
    public static boolean tryDailyUpload(int crashType, int dailyMax) {
        String typeName = getTypeName(crashType);
        String key = ProcessUtil.getCurrentDate();
        SharedPreferences sp = PapmManager.getInstance().getSharedPreferences();
        JSONObject dailyObject = null;
        int uploadTimes = 0;
        String jsonStr = sp.getString(key, "");
        PapmLog.logInfo("Papm.Crash.Extra.Utils", "canUploadToday: " + jsonStr);

        boolean result = true;
        // If the stored entry fails to parse, result stays true and dailyObject stays null, so a
        // fresh object overwrites the unreadable entry below.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                dailyObject = new JSONObject(jsonStr);
                // optInt gives 0 when this type has no count yet today.
                uploadTimes = dailyObject.optInt(typeName);
                if (uploadTimes >= dailyMax) {//超过当天上传最大数，则不允许上传
                    PapmLog.logError("Papm.Crash.Extra.Utils", "DAILY_UPLOAD_MAX can not upload more");
                    result = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //记录当天上传次数
        if (result) {
            try {
                if (dailyObject == null) {
                    dailyObject = new JSONObject();
                }
                dailyObject.put(typeName, uploadTimes + 1);
                // commit() writes synchronously, so the new count is persisted before the method
                // returns.
                sp.edit().putString(key, dailyObject.toString()).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The minimum interval comes from the listener's getDelay for this type; this only checks and
     * records nothing.
     */
    public static boolean canUpload(String process, final int crashType, final long happenTime) {
        long minUploadInterval = CrashPlugin.getInstance().getListener().getDelay(crashType);
        return canUploadFrequent(process, crashType, happenTime, minUploadInterval);
    }

    /**
     * An empty process name is always allowed. Otherwise happenTime is compared with the time last
     * recorded for that process, in the same units. For example, last 1000, happenTime 1500 and
     * interval 1000 give 500 < 1000, so it returns false.
     */
    public static boolean canUploadFrequent(String process, final int crashType, final long happenTime, long minUploadInterval) {
        String typeName = getTypeName(crashType);
        if (TextUtils.isEmpty(process)) {
            return true;
        }
        SharedPreferences sp = PapmManager.getInstance().getSharedPreferences();
        String key = "last_" + typeName + "_info";
        String jsonStr = sp.getString(key, "");

        PapmLog.logInfo("Papm.Crash.Extra.Utils", key + " : " + jsonStr + " happenTime: " + happenTime + " minUploadInterval: " + minUploadInterval);

        boolean result = true;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                // optLong returns 0 for a process never recorded, so the difference is the whole
                // happenTime.
                long lastTime = object.optLong(process);
                long currentTime = happenTime;
                if (currentTime - lastTime < minUploadInterval) {
                    PapmLog.logError("Papm.Crash.Extra.Utils", "canUploadFrequent upload too frequent.");
                    result = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes the key that canUploadFrequent reads. Entries for other processes are kept by merging
     * into the stored object. An empty process name stores nothing, matching the check, which
     * always allows it.
     */
    public static void recordUploadTime(String process, final int crashType, final long happenTime) {
        String typeName = getTypeName(crashType);
        if (TextUtils.isEmpty(process)) {
            return;
        }
        try {
            SharedPreferences sp = PapmManager.getInstance().getSharedPreferences();
            String key = "last_" + typeName + "_info";
            JSONObject object = new JSONObject();
            String jsonStr = sp.getString(key, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // If the stored JSON is unreadable, the empty object from above is kept, so
                    // only this process's entry survives.
                    object = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            object.put(process, happenTime);
            sp.edit().putString(key, object.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The daily limit comes from the listener's getLimit for this crash type.
     */
    public static boolean canUploadToday(int crashType) {
        return tryDailyUpload(crashType, CrashPlugin.getInstance().getListener().getLimit(crashType));
    }
}
