package com.tencent.ysdk.shell.framework.http.encrypt;

import app.crypto.AesCipher;
import app.crypto.HexUtils2;
import app.crypto.Md5Utils;
import app.storage.Logger2;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts the extra request parameters (the "sf" value of key "default"): AES/CBC/PKCS5 with the
 * MD5 of the request's timestamp as key and a zero IV, as uppercase hex.
 */
public class ParamEncryptor {
	private static final ParamEncryptor INSTANCE = new ParamEncryptor();

	public static ParamEncryptor getInstance() {
		return INSTANCE;
	}

	/** "" when the encryption fails. */
	public String encrypt(String timestamp, String params) {
		try {
			return HexUtils2.toHex(AesCipher.encrypt(Md5Utils.md5Bytes(timestamp), new byte[16],
					params.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			Logger2.e("YSDK_REQUEST", "encrypt params: " + e);
			return "";
		}
	}
}
