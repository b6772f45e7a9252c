package com.huix.game;

import android.app.Application;

/**
 * The test host's Application: like an installed app, it has a native-library folder (empty here, the
 * SDK's own libraries are not part of this build).
 */
public class HostApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
	}
}
