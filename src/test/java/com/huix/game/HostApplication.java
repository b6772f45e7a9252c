package com.huix.game;

import android.app.Application;
import android.provider.Settings;

/**
 * The test host's Application: like an installed app, it has a native-library folder (empty here, the
 * SDK's own libraries are not part of this build), and its device has an android id.
 */
public class HostApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}
}
