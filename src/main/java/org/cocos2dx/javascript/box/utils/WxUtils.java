package org.cocos2dx.javascript.box.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.Properties;

/** The WeChat API for the game's WeChat app id, which the settings file YSDKConfig.ini holds. */
public class WxUtils {

	private final IWXAPI api;

	public WxUtils(Activity activity) {
		Properties settings = new Properties();
		try (InputStream in = activity.getAssets().open("YSDKConfig.ini")) {
			settings.load(in);
		} catch (Exception e) {
			// no settings file: the API has no app id
		}
		api = WXAPIFactory.createWXAPI(activity, settings.getProperty("WX_APP_ID"), false);
	}

	public IWXAPI getApi() {
		return api;
	}
}
