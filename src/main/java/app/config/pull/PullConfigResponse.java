/*
 * Parses the /conf/get_conf reply: it keeps the raw JSON, reads the common fields, and on retCode
 * 0 extracts data.sdk_conf as a JSONObject.
 */
package app.config.pull;

import app.storage.Logger2;
import app.util.SafeJsonObject;

import com.tencent.ysdk.shell.framework.http.BaseResponse;

import org.json.JSONObject;

public class PullConfigResponse extends BaseResponse {

    /**
     * Stays null unless data.sdk_conf is present and is an object.
     */
    private JSONObject sdkConf;
    /**
     * 远端下发的配置数据
     */
    private SafeJsonObject rawResponse;



    private void parseResponse(SafeJsonObject json) {
        if (json != null && json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return;
            }
            if (!data.has("sdk_conf")) {
                return;
            }
            sdkConf = data.optJSONObject("sdk_conf");
        }
    }

    @Override
    public void handleResponse(SafeJsonObject json) {
        // Saved before any parsing, so the raw reply can be reported even when retCode is
        // non-zero.
        this.rawResponse = json;
        // parseCommon has to run first because retCode is read on the next line.
        super.parseCommon(json);
        if (this.retCode == 0) {
            parseResponse(json);
        } else {
            String str = json.toString();
            Logger2.logInfo("YSDK_RSP", "PullNewConfigResponse failed: " + str);
        }
    }

    public JSONObject getSdkConf() {
        return sdkConf;
    }

    public SafeJsonObject getRawResponse() {
        return rawResponse;
    }

}
