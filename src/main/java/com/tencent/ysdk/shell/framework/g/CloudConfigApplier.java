package com.tencent.ysdk.shell.framework.g;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.ShellContext;

import org.json.JSONObject;

import java.util.Iterator;

/** Applies the cloud settings over those of the settings file, so ConfigStore reads them. */
public final class CloudConfigApplier {
	private static final CloudConfigApplier INSTANCE = new CloudConfigApplier();
	private int platform;
	private String openId = "";

	private CloudConfigApplier() {
	}

	public static CloudConfigApplier getInstance() {
		return INSTANCE;
	}

	/** The account the next settings were pulled for. */
	public synchronized void setAccount(int platform, String openId) {
		this.platform = platform;
		this.openId = openId;
	}

	/** sdkConf: a JSON object of setting names and values. */
	public synchronized void apply(String sdkConf) {
		try {
			JSONObject conf = new JSONObject(sdkConf);
			for (Iterator<String> keys = conf.keys(); keys.hasNext(); ) {
				String key = keys.next();
				ShellContext.getInstance().getSettings().setProperty(key, conf.optString(key));
			}
			Logger2.i("YSDK_CONFIG", "cloud settings for " + platform + "/" + openId + ": " + conf);
		} catch (Exception e) {
			Logger2.e("YSDK_CONFIG", "bad cloud settings " + sdkConf + ": " + e);
		}
	}
}
