package com.tencent.ysdk.api;

import android.app.Activity;

import app.module.ModuleManager;
import app.network.DeviceUtils;
import app.user.UserApi;

import com.tencent.ysdk.shell.framework.d;

/** The game's entry to the SDK: init comes before any other call. */
public final class YSDKApi {
	private YSDKApi() {
	}

	/** Sets up the shell context from the Activity and assets/YSDKConfig.ini, then the modules. */
	public static void init(Activity activity) {
		d.k().init(activity);
		ModuleManager.getInstance().startAll();
	}

	public static void autoLogin() {
		UserApi.getInstance().autoLogin();
	}

	public static String getChannelId() {
		return d.k().f();
	}

	public static String getRegisterChannelId() {
		return UserApi.getInstance().getRegisterChannelId();
	}

	/** The SDK version. */
	public static String getVersion() {
		return d.k().p();
	}

	public static String getQImei() {
		return DeviceUtils.getQimei16();
	}

	public static String getQImei36() {
		return DeviceUtils.getQimei36();
	}
}
