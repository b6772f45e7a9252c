/*
 * Builds the app section of a report as a JSONObject from the given strings and otherData, and
 * adds two flags read from the PapmManager callback.
 */
package com.valdanor.report;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.valdanor.papm.PapmManager;

public class AppInfo implements Serializable{
   public static JSONObject buildAppInfo(String bundleId, String appName,
                                         String version, String buildNo, String channel,
                                         String internalNo, String subType, String userId,
                                         String appId, String businessKey, JSONObject otherData) {
       JSONObject object = new JSONObject();
       try {
           object.put("bundleId", bundleId);
           // The appName argument is stored under the key platform, and businessKey is stored
           // further down under appKey.
           object.put("platform", appName);
           object.put("version", version);
           object.put("buildNo", buildNo);
           object.put("channel", channel);
           object.put("internalNo", internalNo);
           object.put("subType", subType);
           object.put("userId", userId);
           object.put("appId", appId);
           object.put("appKey", businessKey);
           object.put("otherData", otherData);
           // pullLiveSign is the negation of isLogEnabled, while userActionSign copies
           // isFeatureEnabled directly.
           object.put("pullLiveSign", !PapmManager.getInstance().getCallback().isLogEnabled());
           object.put("userActionSign", PapmManager.getInstance().getCallback().isFeatureEnabled());
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return object;
   }
}
