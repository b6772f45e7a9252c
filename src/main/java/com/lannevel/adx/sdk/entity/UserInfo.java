package com.lannevel.adx.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user info the host hands to LiquidAdManager.setUserInfo, kept as its JSON.
 */
public class UserInfo {
    private JSONObject json;

    public static UserInfo fromJson(String text) {
        UserInfo info = new UserInfo();
        try {
            info.json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            info.json = new JSONObject();
        }
        return info;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
