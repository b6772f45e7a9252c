/*
 * Small conversions: parsing numbers with a default for empty or malformed text, formatting an
 * initialization warning for a method name, copying a Bundle's non-null entries into string
 * key/value pairs, and checking whether a timestamp falls on today's date.
 */
package app.util;

import android.os.Bundle;

import com.tencent.ysdk.framework.common.KVPair;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class ValueUtils {

	public static int parseIntSafe(String value, int defaultValue) {
		int i = defaultValue;
		if (!StringUtils.isEmpty(value)) {
			try {
				// Malformed or out-of-range text such as "12a" or "3000000000" leaves the default
				// in place.
				i = Integer.parseInt(value);
			} catch (Exception e) {

			}
		}
		return i;
	}

	public static long parseLongSafe(String value, long defaultValue) {
		long d = defaultValue;
		if (!StringUtils.isEmpty(value)) {
			try {
				d = Long.parseLong(value);
			} catch (Exception e) {

			}
		}
		return d;
	}

	public static String buildInitWarning(String method) {
		String warning = "调用%1$s方法之前需要先调用"
				+ "YSDKApi.init方法进行初始化";

		// The placeholder %1$s is replaced by the method argument, which appears once in the
		// message.
		return String.format(warning, method);
	}

	public static Vector bundleToKvPairs(Bundle bundle) {
		Vector pairs = new Vector();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				KVPair pair = new KVPair();
				pair.key = key;
				Object object = bundle.get(key);
				// Null values are skipped, so the vector can be shorter than the key set. Other
				// values are stored through toString, so an Integer 7 becomes "7".
				if (object == null) {
				    continue;
                }
                pair.value = object.toString();
				pairs.add(pair);
			}
		}
		return pairs;
	}

	public static boolean isSameDay(long time) {
		// Zero and negative times return false without comparing dates.
		if (time <= 0) {
			return false;
		}
		Calendar targetDate = Calendar.getInstance();
		targetDate.setTime(new Date(time));

		Calendar today = Calendar.getInstance();
		today.setTime(new Date(System.currentTimeMillis()));

		// Compares year and day of year in the device's default time zone, so this means the same
		// calendar day, not within 24 hours. A time of 23:59 yesterday counts as a different day
		// from 00:01 today.
		return targetDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& targetDate.get(Calendar.DAY_OF_YEAR) == today
						.get(Calendar.DAY_OF_YEAR);

	}
}
