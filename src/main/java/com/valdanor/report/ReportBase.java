/*
 * Wraps an id together with the app, device, crash and caton JSON sections in one report object;
 * ThreadReport extends it and adds its thread list.
 */
package com.valdanor.report;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBase {
   public static JSONObject buildReportBase(String id, JSONObject object, JSONObject deviceInfoBase, JSONObject crashInfoBase,
                                            JSONObject catonInfoBase) {
       JSONObject reportBase = new JSONObject();
       try {
           reportBase.put("id", id);
           reportBase.put("appBase", object);
           reportBase.put("deviceInfo", deviceInfoBase);
           reportBase.put("crashInfoBase", crashInfoBase);
           reportBase.put("catonInfoBase", catonInfoBase);
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return reportBase;
   }
}
