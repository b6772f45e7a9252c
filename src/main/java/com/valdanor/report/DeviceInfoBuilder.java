/*
 * Builds the device section of a report as a JSONObject, storing each of the ten arguments under a
 * key of the same name.
 */
package com.valdanor.report;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBuilder {
   public static JSONObject buildDeviceInfo(String deviceModel, String packageName, String brand, String model,
                                            String display, String cpuAbi, String osVersion, boolean rooted,
                                            String country, float externalAvailable) {
       // As in the crash builder, a null String argument leaves its key out rather than storing
       // null.
       JSONObject deviceInfo = new JSONObject();
       try {
           deviceInfo.put("deviceModel", deviceModel);
           deviceInfo.put("packageName", packageName);
           deviceInfo.put("brand", brand);
           deviceInfo.put("model", model);
           deviceInfo.put("display", display);
           deviceInfo.put("cpuAbi", cpuAbi);
           deviceInfo.put("osVersion", osVersion);
           deviceInfo.put("rooted", rooted);
           deviceInfo.put("country", country);
           // The float is widened to a double. A NaN or infinite value makes put throw, and the
           // catch then returns the object without this last key.
           deviceInfo.put("externalAvailable", externalAvailable);
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return deviceInfo;
   }
}
