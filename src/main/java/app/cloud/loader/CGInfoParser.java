/*
 * Turns the game-launch JSON string into a CGInfo by passing each source key to one CGInfoBuilder
 * setter. Missing keys become empty strings or 0 through the opt getters. Only empty input or text
 * that cannot be parsed falls back to the invalid CGInfo.empty(), and the reason is logged.
 */
package app.cloud.loader;

import android.text.TextUtils;

import app.storage.Logger2;
import org.json.JSONObject;

public class CGInfoParser {
    public CGInfo parseGameInfo(String gameInfo) {
        String errorMsg = "gameInfo is empty";
        if (!TextUtils.isEmpty(gameInfo)) {
            try {
                JSONObject json = new JSONObject(gameInfo);
                // The whole raw string is kept as source. setData runs before the other setters
                // but changes only data, cgExtra and yybInfo, so the order of the chain does not
                // affect the result.
                CGInfo.CGInfoBuilder builder = new CGInfo.CGInfoBuilder()
                        .setSource(gameInfo)
                        .setHostAppid(json.optString("hostAppid"))
                        .setHostUserId(json.optString("hostUserID"))
                        .setHostUserToken(json.optString("hostUserToken"))
                        .setHostUserType(json.optInt("hostUserType"))
                        .setCloudUserId(json.optString("cloudUserID"))
                        .setCloudUserToken(json.optString("cloudToken"))
                        .setData(json.optString("extraData"))
                        .setPayToken(json.optString("cloudPayToken"))
                        .setLoginChannel(json.optInt("loginChannel"))
                        .setOfferId(json.optString("offerid"))
                        .setProxyCode(json.optString("cloudProxyCode"));
                
                // login mode defaults to 1 when the field is absent
                if (json.has("loginMode")) {
                    // An explicit value is taken as given, including 0 or a mode that has no
                    // handler.
                    builder.setLoginMode(json.optInt("loginMode"));
                } else {
                    builder.setLoginMode(1);
                }
                return builder.build();
            } catch (Exception e) {
                // Replaces the default message so that the log shows the actual parse error.
                errorMsg = e.getMessage();
            }
        }
        Logger2.log("YSDK_CG_LOGIN", errorMsg);
        return CGInfo.empty();
    }
}
