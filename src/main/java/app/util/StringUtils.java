/*
 * String helpers where isEmpty and toBytes accept null, while join hands off to String.join, which
 * throws on a null array.
 */
package app.util;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
	private StringUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** UTF-8 bytes; null gives an empty array. */
	public static byte[] toBytes(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	public static String join(String separator, String[] parts) {
		return String.join(separator, parts);
	}
}
