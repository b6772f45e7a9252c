/*
 * Reads from a given SharedPreferences with guards: a null preferences object, or a null or empty
 * key, returns the caller's default instead of reading.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUtils {

	public static int getPrefInt(SharedPreferences preferences, String key, int defValue) {
		if (preferences == null) {
			return defValue;
		}

		if (TextUtils.isEmpty(key)) {
			return defValue;
		}

		// Only a missing key falls back to defValue. A key holding another type still makes
		// SharedPreferences throw ClassCastException.
		return preferences.getInt(key, defValue);
	}

	public static String getPrefString(SharedPreferences preferences, String key, String defValue) {
		if (preferences == null) {
			return defValue;
		}

		if (TextUtils.isEmpty(key)) {
			return defValue;
		}

		return preferences.getString(key, defValue);
	}

	public static boolean getPrefBoolean(SharedPreferences preferences, String key, boolean defValue) {
		if (preferences == null) {
			return defValue;
		}

		if (TextUtils.isEmpty(key)) {
			return defValue;
		}

		return preferences.getBoolean(key, defValue);
	}
	
}
