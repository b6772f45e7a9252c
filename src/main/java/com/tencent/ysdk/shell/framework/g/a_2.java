package com.tencent.ysdk.shell.framework.g;

import app.storage.Logger2;
import app.util.ValueUtils;

import com.tencent.ysdk.shell.framework.ShellContext;

/** The config switches (also known as ConfigStore), read from the settings of the shell context. */
public final class a_2 {
	private a_2() {
	}

	public static String a(String key, String def) {
		String value = ShellContext.getInstance().getSettings().getProperty(key);
		return value == null ? def : value.trim();
	}

	public static boolean a(String key, boolean def) {
		String value = a(key, "");
		return value.isEmpty() ? def : "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public static int a(String key, int def) {
		return ValueUtils.parseIntSafe(a(key, ""), def);
	}

	/** Logs every setting. */
	public static void b() {
		Logger2.d("YSDK_CONFIG", ShellContext.getInstance().getSettings());
	}
}
