package com.tencent.ysdk.shell.framework.http.encrypt;

import app.crypto.Md5Utils;

/** The "sig" of a request: uppercase MD5 hex of timestamp, app id, open id and SDK version. */
public class SignGenerator {
	public static String sign(String timestamp, String appId, String openId, String version) {
		return Md5Utils.md5(timestamp + appId + openId + version);
	}
}
