/*
 * Builds one thread's JSON entry, holding its number, stack count, name, crashed flag and stack
 * array.
 */
package com.valdanor.report;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadInfo {
   public static JSONObject buildThreadInfo(long threadNo, int stackCount, String threadName,
                                            boolean crashed, JSONArray stacks) {
       JSONObject threadInfo = new JSONObject();
       try {
           threadInfo.put("threadNo", threadNo);
           threadInfo.put("stackCount", stackCount);
           threadInfo.put("threadName", threadName);
           threadInfo.put("crashed", crashed);
           threadInfo.put("stacks", stacks);
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return threadInfo;
   }
}
