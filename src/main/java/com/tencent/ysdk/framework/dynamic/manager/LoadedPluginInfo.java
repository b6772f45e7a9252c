package com.tencent.ysdk.framework.dynamic.manager;

/** A plugin the PluginManager has loaded: its version and files. */
public class LoadedPluginInfo {
	private final int version;
	private final PluginFileInfo fileInfo;

	public LoadedPluginInfo(int version, String libPath) {
		this.version = version;
		this.fileInfo = new PluginFileInfo(libPath);
	}

	public int getVersion() {
		return version;
	}

	public PluginFileInfo getPluginFileInfo() {
		return fileInfo;
	}

	/** Where the plugin's native libraries lie, one folder per ABI. */
	public static class PluginFileInfo {
		private final String libPath;

		PluginFileInfo(String libPath) {
			this.libPath = libPath;
		}

		public String getLibPath() {
			return libPath;
		}
	}
}
