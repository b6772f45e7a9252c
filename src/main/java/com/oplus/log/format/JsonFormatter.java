/*
 * Turns one log entry into a compact JSON string: message, tag, level, process name and pid under
 * short keys, or a plain error text if building the object throws.
 */
package com.oplus.log.format;

import android.os.Process;

import com.oplus.log.LogSettings;
import com.oplus.log.reflect.ProcessUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 格式化JSON化
 */
public final class JsonFormatter {

    public final String format(final String tag, final String msg, final byte level) {
        JSONObject broadcastRecord = new JSONObject();
        try {
            broadcastRecord.put("m", msg);
            broadcastRecord.put("t", tag);
            // The byte level widens to int, so it is written as a JSON number.
            broadcastRecord.put("l", level);
            broadcastRecord.put("p", ProcessUtil.getProcessName(ProcessUtil.getContext()));
            broadcastRecord.put("pid", Process.myPid());
        } catch (JSONException e) {
            if (LogSettings.isDebug()) {
                e.printStackTrace();
            }
            return "format" + " exception" + ":" + e.toString();
        }
        return broadcastRecord.toString();
    }
}
