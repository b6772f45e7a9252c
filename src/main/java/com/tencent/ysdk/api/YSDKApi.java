package com.tencent.ysdk.api;

import android.app.Activity;

import com.tencent.ysdk.shell.framework.d;

/** The game's entry to the SDK: init comes before any other call. */
public final class YSDKApi {
	private YSDKApi() {
	}

	/** Sets up the shell context from the Activity and assets/YSDKConfig.ini. */
	public static void init(Activity activity) {
		d.k().init(activity);
	}
}
