/*
 * Reads the guid and plugin version from the "yyb_extra" object nested in the decoded extra-data
 * JSON. A null input, a "yyb_extra" that is missing or not an object, or any exception yields the
 * shared EMPTY, whose guid is empty and whose version is 0.
 */
package app.cloud.loader;

import app.storage.Logger2;
import org.json.JSONObject;

public class YybInfo {
    public static final YybInfo EMPTY = new YybInfo();
    private String guid = "";
    private int pluginVersion;

    public static YybInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return EMPTY;
        }
        return parseExtra(jsonObject);
    }

    private static YybInfo parseExtra(JSONObject jsonObject) {
        try {
            YybInfo info = new YybInfo();
            JSONObject extra = jsonObject.optJSONObject("yyb_extra");
            if (extra == null) return EMPTY;
            
            info.guid = extra.optString("guid");
            String deviceId = extra.optString("deviceId");
            // A missing or non-numeric version reads as 0.
            info.pluginVersion = extra.optInt("yybPluginVersion");
            return info;
        } catch (Exception e) {
            Logger2.debug("YSDK", e.getMessage());
            return EMPTY;
        }
    }

    @Override
    public String toString() {
        return "YybInfo{guid='" + this.guid + "', yybPluginVersion=" + this.pluginVersion + "}";
    }
}
