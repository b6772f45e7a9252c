package com.tencent.ysdk.framework.dynamic.manager;

/** Holds the plugin loaded on top of the host SDK, if any; version 0 means none. */
public class PluginManager {
	public static final int PLUGIN_HOST_VERSION = 1;
	private static final PluginManager INSTANCE = new PluginManager();
	private volatile LoadedPluginInfo loadedPluginInfo;

	public static PluginManager getInstance() {
		return INSTANCE;
	}

	public void setLoadedPluginInfo(LoadedPluginInfo info) {
		loadedPluginInfo = info;
	}

	public LoadedPluginInfo getLoadedPluginInfo() {
		return loadedPluginInfo;
	}

	public int getLoadedPluginVersion() {
		LoadedPluginInfo info = loadedPluginInfo;
		return info == null ? 0 : info.getVersion();
	}
}
