/*
 * Stand-in for the native security module's Java side (hadeslib), not the real library: its native
 * code is not here, so load() only checks the decrypted payload file and keeps its path.
 */
package com.tencent.ysdk.hadeslib;

import android.app.Activity;
import android.util.Log;

import java.io.File;

public class HadesManager {
	private static final HadesManager INSTANCE = new HadesManager();
	private HadesListener listener;
	private volatile String loadedPath;

	public static HadesManager getInstance() {
		return INSTANCE;
	}

	public void setHadesListener(HadesListener listener) {
		this.listener = listener;
	}

	public void setContext(Activity activity) {
	}

	public void load(String path, String key) {
		File file = new File(path);
		if (file.isFile() && file.length() > 0) {
			loadedPath = path;
			Log.i("HadesManager", "payload " + path + " (" + file.length() + " bytes) handed over");
		} else {
			Log.e("HadesManager", "no payload at " + path);
		}
	}

	/** The payload last handed to load(), or null. */
	public String getLoadedPath() {
		return loadedPath;
	}
}
