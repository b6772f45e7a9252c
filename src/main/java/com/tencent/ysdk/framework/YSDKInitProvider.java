package com.tencent.ysdk.framework;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

/** Start-up state of the SDK. */
public class YSDKInitProvider {
	/** Whether a plugin was loaded, so its libraries come first. */
	public static boolean isLoadPlugin() {
		return PluginManager.getInstance().getLoadedPluginInfo() != null;
	}
}
