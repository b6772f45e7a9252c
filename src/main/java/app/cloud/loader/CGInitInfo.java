/*
 * Carries three startup settings: a guid, whether the okhttp library is loaded dynamically, and
 * the login mode. The values come either from JSON through parse or from stored preferences
 * through the public constructor. The defaults are an empty guid, false and mode 6, and the shared
 * EMPTY instance holds them.
 */
package app.cloud.loader;

import android.text.TextUtils;

import app.storage.Logger2;
import org.json.JSONObject;

public class CGInitInfo {
    public static final CGInitInfo EMPTY = new CGInitInfo();
    private boolean isDynamicLoadOkhttp = false;
    private String guid = "";
    private int loginMode = 6;

    private CGInitInfo() {
    }

    public CGInitInfo(boolean isDynamicLoadOkhttp, String guid, int loginMode) {
        this.isDynamicLoadOkhttp = isDynamicLoadOkhttp;
        this.guid = guid;
        this.loginMode = loginMode;
    }

    public static CGInitInfo parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return EMPTY;
        }
        
        CGInitInfo info = new CGInitInfo();
        try {
            JSONObject json = new JSONObject(jsonStr);
            info.guid = json.optString("guid");
            // The flag arrives as a number: any non-zero value such as 2 means true, and a missing
            // key reads as 0, which means false.
            int dynamicLoadInt = json.optInt("isDynamicLoadOkhttp");
            info.isDynamicLoadOkhttp = dynamicLoadInt != 0;
            // A missing loginMode key gives 0 here, not the field default of 6.
            info.loginMode = json.optInt("loginMode");
        } catch (Exception e) {
            Logger2.debug("YSDK_CG_LOGIN", "createInitInfo fail." + e.getMessage());
            // Malformed JSON discards the new object and returns EMPTY, so the defaults apply.
            return EMPTY;
        }
        return info;
    }

    @Override
    public String toString() {
        return "CGInitInfo{guid='" + this.guid + "', dynamicLoadOkhttp=" + this.isDynamicLoadOkhttp + ", loginMode=" + this.loginMode + "}";
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isDynamicLoadOkhttp() {
        return isDynamicLoadOkhttp;
    }
}
