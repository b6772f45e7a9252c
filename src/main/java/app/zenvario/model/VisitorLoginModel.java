/*
 * Parses the visitor-login check reply into public fields. When "judgeLoginData" is present, its
 * string value is parsed again as JSON into a nested LoginJudgeModel.
 */
package app.zenvario.model;

import android.text.TextUtils;

import app.storage.Logger2;

import org.json.JSONObject;

/**
 * 游客登录校验返回实体bean
 */

public class VisitorLoginModel {
	/**
	 * Stays -1 when json is null or lacks "visitorSwitch". loginState likewise stays -1 when its
	 * own key is absent.
	 */
	public int visitorSwitch = -1;
	public String loginUrl;
	public int loginState = -1;
	public LoginJudgeModel judgeLogin;
	public String confirmUrl;
	
	public VisitorLoginModel(JSONObject json) {
		if (json != null) {
			try {
				// "visitorSwitch" gates everything else: without it, no other key is read.
				if (!json.has("visitorSwitch")) {
					return;
				}
				visitorSwitch = json.optInt("visitorSwitch");
				
				if (json.has("visitorLoginUrl")) {
					loginUrl = json.optString("visitorLoginUrl");
				}
				
				if (json.has("visitorLoginState")) {
					loginState = json.optInt("visitorLoginState");
				}
				
				if (json.has("visitorLoginConfirmUrl")) {
					confirmUrl = json.optString("visitorLoginConfirmUrl");
				}
				
				if (json.has("judgeLoginData")) {
					// The value is read as a string and parsed a second time with new JSONObject.
					// An empty string leaves judgeLogin null. Malformed text throws into the
					// catch, leaving judgeLogin null while the fields set before it keep their
					// values.
					String judgeLoginStr = json.optString("judgeLoginData");
					if (!TextUtils.isEmpty(judgeLoginStr)) {
						JSONObject judgeObject = new JSONObject(judgeLoginStr);
						judgeLogin = new LoginJudgeModel(judgeObject);
					}
				}
				
			} catch (Throwable e) {
				Logger2.e("VisitorLoginModel parse json error");
			}
		}
	}
}
