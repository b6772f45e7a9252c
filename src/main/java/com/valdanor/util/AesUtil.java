/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns the ciphertext as Base64
 * text. encrypt supplies a fixed built-in key and turns any failure into an empty string, and
 * aesEncryptToBase64 chains aesEncryptBytes and encodeBase64.
 */
package com.valdanor.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String encrypt(String src) {
        try {
            // Callers can spot a failure only by the empty result, because every Exception is
            // caught below.
            return aesEncryptToBase64(src, "AES_KEY_16_BYTES");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encodeBase64(byte[] b) {
        // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline.
        return android.util.Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static byte[] aesEncryptBytes(String content, String password) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");

        kgen.init(128);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The password's bytes in the default charset become the raw key, so cipher.init throws
        // InvalidKeyException unless there are 16, 24 or 32 of them.
        byte[] enCodeFormat = password.getBytes();
        SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
        // PKCS5 padding rounds the UTF-8 bytes up to the next 16-byte block: 5 bytes encrypt to
        // 16, and 16 bytes encrypt to 32.
        byte[] byteContent = content.getBytes("utf-8");
        cipher.init(Cipher.ENCRYPT_MODE, key);//初始化
        return cipher.doFinal(byteContent);
    }

    public static String aesEncryptToBase64(String content, String password) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] aesByte = aesEncryptBytes(content, password);
        String base64Str = encodeBase64(aesByte);
        return base64Str;
    }
}
