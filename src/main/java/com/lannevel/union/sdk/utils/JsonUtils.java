/*
 * Converts the top-level entries of a Bundle into a JSON object string.
 */
package com.lannevel.union.sdk.utils;

import android.os.Bundle;

import org.json.JSONObject;

public class JsonUtils {
    /** Bundle 转成 JSON 字符串（空 Bundle 得到 "{}"） */
    public static String getJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // A key whose value cannot be put is skipped, so one bad entry does not lose
                    // the rest.
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (Exception ignored) {
                }
            }
        }
        return json.toString();
    }
}
