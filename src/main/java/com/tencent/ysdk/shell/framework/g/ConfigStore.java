/*
 * Reads switches from the shell context's settings as strings, booleans or ints, with the caller's
 * default when a key is absent.
 */
package com.tencent.ysdk.shell.framework.g;

import app.storage.Logger2;
import app.util.ValueUtils;

import com.tencent.ysdk.shell.framework.ShellContext;

/** The config switches, read from the settings of the shell context. */
public final class ConfigStore {
	private ConfigStore() {
	}

	public static String get(String key, String def) {
		String value = ShellContext.getInstance().getSettings().getProperty(key);
		// The value is trimmed, so a whitespace-only setting reads as empty.
		return value == null ? def : value.trim();
	}

	public static boolean get(String key, boolean def) {
		String value = get(key, "");
		// Only "1" or "true" in any case gives true; an absent or blank value gives def, and any
		// other text, such as "yes", gives false.
		return value.isEmpty() ? def : "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public static int get(String key, int def) {
		return ValueUtils.parseIntSafe(get(key, ""), def);
	}

	/** Logs every setting. */
	public static void logAll() {
		Logger2.d("YSDK_CONFIG", ShellContext.getInstance().getSettings());
	}
}
