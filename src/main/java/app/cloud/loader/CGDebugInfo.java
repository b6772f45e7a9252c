/*
 * Parses a JSON string of debug identifiers into four strings that CGDebugDialog displays. Every
 * field starts as an empty string and is read with optString, so none of the getters ever returns
 * null.
 */
package app.cloud.loader;

import android.text.TextUtils;

import app.storage.Logger2;
import org.json.JSONObject;

public class CGDebugInfo {
    private static final CGDebugInfo EMPTY = new CGDebugInfo();
    private String guid = "";
    private String deviceId = "";
    private String extraData = "";
    private String openId = "";

    private CGDebugInfo() {
    }

    public static CGDebugInfo parse(String jsonStr) {
        // Null, empty or the literal "none" all return the shared EMPTY instance, which has no
        // setters and so stays empty.
        if (TextUtils.isEmpty(jsonStr) || "none".equals(jsonStr)) {
            return EMPTY;
        }
        
        CGDebugInfo info = new CGDebugInfo();
        try {
            JSONObject json = new JSONObject(jsonStr);
            info.guid = json.optString("guid");
            info.openId = json.optString("openid");
            info.deviceId = json.optString("deviceId");
            info.extraData = json.optString("extraData");
        } catch (Exception e) {
            Logger2.debug("YSDK_CG_LOGIN", "parseCGDebugInfo fail." + e.getMessage());
        }
        return info;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getGuid() {
        return guid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
