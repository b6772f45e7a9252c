/*
 * Decodes a Base64 string with Android's default Base64 flags and returns the decoded bytes as
 * text.
 */
package com.oplus.instant.router.util;

import android.util.Base64;

public class Base64Decoder {

    public static String decode(String data) {
        // The input is turned into bytes and the output into a String, both with the platform
        // default charset; malformed Base64 makes Base64.decode throw IllegalArgumentException.
        byte[] decodedBytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
        return new String(decodedBytes);
    }
}
