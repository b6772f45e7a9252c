package com.tencent.ysdk.shell.framework.n;

import com.tencent.ysdk.shell.framework.plugin.PluginLibraryLoader;

/** Native libraries, taken from the loaded plugin first, else from the app. */
public class NativeLibraries {
	/** Loads the SDK's own library, libYSDK.so. */
	public static void loadYsdk() {
		load("libYSDK.so");
	}

	/** Loads a library given as its file name, e.g. libfoo.so; a missing one is logged. */
	public static void load(String soFile) {
		PluginLibraryLoader.loadLibrary(soFile.replaceFirst("^lib", "").replaceFirst("\\.so$", ""));
	}
}
