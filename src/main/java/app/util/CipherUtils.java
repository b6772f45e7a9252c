/*
 * Signs a byte array with HMAC-SHA256 through the platform Mac API. Instead of throwing, it
 * returns an empty array when the key is missing or the key or algorithm is rejected, and logs
 * rejections by exception name.
 */
package app.util;

import app.storage.Logger2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 系统加解密助手类
 */
public class CipherUtils {
    public static byte[] hmacSha256(byte[] content, byte[] key) {
        String exceptionStr = "";
        byte[] sign = new byte[0];
        // A null or zero-length key returns the empty array without logging anything.
        if (key == null || key.length == 0) {
            return sign;
        }
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            // A successful signature is 32 bytes long, so a result of length 0 signals failure to
            // callers.
            sign = mac.doFinal(content);
        } catch (InvalidKeyException e) {
            exceptionStr = "InvalidKeyException";
        } catch (NoSuchAlgorithmException e) {
            exceptionStr = "No HmacSHA256 Algorithm Exception";
        }
        if (exceptionStr.length() > 0) {
            Logger2.e("CipherUtils", exceptionStr);
        }

        return sign;
    }
}
