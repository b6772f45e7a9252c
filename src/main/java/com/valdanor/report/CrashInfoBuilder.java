/*
 * Builds the crash section of a report as a flat JSONObject, copying each of the twenty arguments
 * under a key of the same name. No value is checked or converted, so the caller decides units and
 * formats.
 */
package com.valdanor.report;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfoBuilder {
   /**
    * Times are in seconds.
    */
   public static JSONObject buildCrashInfo(String processName, long crashTime, long reportTime, long availMemory,
                                           long totalMemory, long dataAvailable, boolean foreground, String logcat,
                                           String liveTime, String threadKey, String memoryInfo, String crashType,
                                           String exceptionName, boolean nativeCrash, String exceptionInfo,
                                           String sdkPackage, String manufacturer, String extraTag, String pageLog,
                                           String userActions) {
       JSONObject crashInfo = new JSONObject();
       // A null String argument makes put remove that key instead of storing null, so such a field
       // is absent from the JSON.
       try {
           crashInfo.put("processName", processName);
           crashInfo.put("crashTime", crashTime);
           crashInfo.put("reportTime", reportTime);
           crashInfo.put("availMemory", availMemory);
           crashInfo.put("totalMemory", totalMemory);
           crashInfo.put("dataAvailable", dataAvailable);
           crashInfo.put("foreground", foreground);
           crashInfo.put("logcat", logcat);
           crashInfo.put("liveTime", liveTime);
           crashInfo.put("threadKey", threadKey);
           crashInfo.put("memoryInfo", memoryInfo);
           crashInfo.put("crashType", crashType);
           crashInfo.put("exceptionName", exceptionName);
           crashInfo.put("nativeCrash", nativeCrash);
           crashInfo.put("exceptionInfo", exceptionInfo);
           crashInfo.put("sdkPackage", sdkPackage);
           crashInfo.put("manufacturer", manufacturer);
           crashInfo.put("extraTag", extraTag);
           crashInfo.put("pageLog", pageLog);
           crashInfo.put("userActions", userActions);
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return crashInfo;
   }
}
