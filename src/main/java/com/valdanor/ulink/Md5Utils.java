/*
 * Computes an MD5 digest and renders it as upper-case hex: 32 characters for the 16-byte digest.
 */
package com.valdanor.ulink;

import android.text.TextUtils;

import com.valdanor.crashplugin.CrashPlugin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5String(String text) {
        // Null or empty input returns null instead of hashing zero bytes. getBytes uses the
        // platform default charset.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        return md5Bytes(text.getBytes());
    }

    public static String md5Bytes(byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] digest = md5.digest();
            return toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            CrashPlugin.getInstance().logHandledThrowable(e);
        }
            // Reached only when MD5 is unavailable.
            return null;
    }

    private static String toHexString(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        int j = 0;
        for (byte b : bytes) {
            // Masking to 0–255 stops sign extension, so byte -1 becomes 0xFF and emits 'F','F'
            // instead of a negative index.
            v = b & 0xFF;
            hexChars[j++] = hexArray[v >>> 4 & 0x0F];
            hexChars[j++] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }

}
