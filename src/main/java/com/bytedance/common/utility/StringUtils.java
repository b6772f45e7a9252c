/*
 * String checks that accept null; isEqual treats null and "" as equal, for example isEqual(null,
 * "") is true.
 */
package com.bytedance.common.utility;

public final class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return (isEmpty(a) && isEmpty(b)) || (a != null && a.equals(b));
    }
}
