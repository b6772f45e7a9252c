/*
 * Parses the update-configuration reply. On retCode 0 it reads data.sdk_conf as a string and calls
 * HadesLoader.load(). If data.dex_info holds a JSON string with non-empty main, md5 and url, it
 * passes those three values to HadesLoader.getInstance. Any exception in this parsing is caught
 * and logged, so fields already set keep their values.
 */
package app.update.config;

import app.hades.HadesLoader;
import app.storage.Logger2;
import app.util.SafeJsonObject;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.http.BaseResponse;

import org.json.JSONObject;

/**
 * 更新配置的请求响应类
 */
public class UpdateConfigResponse extends BaseResponse {

    // sdk conf 配置项
    public String sdkConf = "";

    /**
     * Raw dex_info string; stays empty when data has no dex_info.
     */
    public String dexInfo = "";

    private void parseResponseData(SafeJsonObject json) {
        try {
            // time
            json.getString("time");

            // data
            if (json.has("data")) {
                JSONObject responseData = json.getJSONObject("data");

                // patch info 配置项
                JSONObject data = new SafeJsonObject(responseData);
                data.optString("patch_info", "");

                // sdk conf 配置项
                sdkConf = data.optString("sdk_conf", "");

                // load() runs whenever data is present, before and regardless of the dex_info
                // check.
                HadesLoader.load();

                /**
                 * dex info 配置项
                 */
                if (!data.has("dex_info")) {
                    // Without dex_info, sdkConf is kept and dexInfo stays empty.
                    return;
                }

                dexInfo = data.optString("dex_info", "");
                // dex_info is itself a JSON string, so it is parsed a second time here.
                JSONObject dexJsonObject = new SafeJsonObject(dexInfo);
                String main = dexJsonObject.optString("main", "");
                String md5 = dexJsonObject.optString("md5", "");
                String url = dexJsonObject.optString("url", "");

                // All three values are required; if any one is empty, getInstance is not called.
                if (TextUtils.isEmpty(main) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(url)) {
                    return;
                }

                HadesLoader.getInstance(url, md5, main);
            } else {
                String str = json.toString();
                Logger2.logInfo("ZenvaRio", str);
            }
        } catch (Exception e) {
            Logger2.logError("ZenvaRio", "error=" + e.getMessage());
        }
    }

    @Override
    public void handleResponse(SafeJsonObject json) {
        // parseCommon sets retCode, which picks the branch below.
        parseCommon(json);

        if (retCode == 0) {
            parseResponseData(json);
        } else {
            String str = json.toString();
            Logger2.logInfo("ZenvaRio", str);
        }
    }
}
