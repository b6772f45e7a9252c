/*
 * Turns the ad-info reply into an AdInfo. handleResponse first lets the base class read the common
 * fields, including retCode. A nonzero code is only logged. Zero leads to parseAdInfo, which
 * copies pic_url, action, start_time and end_time from the reply's "data" object.
 */
package ad.info;

import app.storage.Logger2;
import app.util.SafeJsonObject;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.http.BaseResponse;

import org.json.JSONObject;

/**
 * 广告信息查询响应
 */
public class AdInfoResponse extends BaseResponse {
    /**
     * Stays null until a reply with a "data" key is parsed. Once that key exists it is non-null
     * even when the value is empty or not an object, with its fields left null or 0.
     */
    public AdInfo info;

    @Override
    public void handleResponse(SafeJsonObject body) {
        super.parseCommon(body);
        if (retCode != 0) {
            Logger2.warn("YSDK_RSP", body.toString());
        } else {
            parseAdInfo(body);
        }
    }

    private void parseAdInfo(SafeJsonObject data) {
        try {
            // A reply without "data" is only logged, and info keeps whatever it held before.
            if (data.has("data")) {
                info = new AdInfo();
                JSONObject entityObj = data.optJSONObject("data");
                // optJSONObject gives null for a missing or non-object value, which becomes ""
                // here. A real object is serialized and re-parsed as a SafeJsonObject.
                String responseStr = entityObj == null ? "" : entityObj.toString();
                if (TextUtils.isEmpty(responseStr) || "null".equals(responseStr)) {
                    Logger2.warn("YSDK_RSP", data.toString());
                } else {
                    SafeJsonObject detail = new SafeJsonObject(responseStr);
                    // Each field is copied only when its key is present, so {"pic_url":"a"} yields
                    // picUrl "a", action null and both times 0.
                    if (detail.has("pic_url")) {
                        info.setPicUrl(detail.getString("pic_url"));
                    }
                    if (detail.has("action")) {
                        info.setAction(detail.getString("action"));
                    }
                    if (detail.has("start_time")) {
                        info.setStartTime(detail.getLong("start_time"));
                    }
                    if (detail.has("end_time")) {
                        info.setEndTime(detail.getLong("end_time"));
                    }
                }
            } else {
                Logger2.warn("YSDK_RSP", data.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
