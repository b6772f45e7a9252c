/*
 * Builds a thread report by reusing ReportBase's layout and adding the threadBases array.
 */
package com.valdanor.report;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadReport extends ReportBase implements Serializable {
    public static JSONObject buildThreadReport(String id, JSONObject object, JSONObject deviceBase, JSONObject crashInfoBase,
                                               JSONArray threadBases) {
        // An empty object fills the catonInfoBase slot, so that key is present but holds no
        // fields.
        JSONObject jsonObject = buildReportBase(id, object, deviceBase, crashInfoBase, new JSONObject());
        try {
            jsonObject.put("threadBases", threadBases);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
