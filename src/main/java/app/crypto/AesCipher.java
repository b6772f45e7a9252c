/*
 * Encrypts a byte array with AES in one call. encrypt fixes the transformation to CBC mode with
 * PKCS5 padding and passes it to encryptWith, which builds a new key spec, Cipher and IV spec on
 * every call, so no cipher state carries over between calls.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	
	public static byte[] encrypt(byte[] key, byte[] ivSpec, final byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		String type = "AES";
		return encryptWith(key, ivSpec, data, type+"/CBC/PKCS5Padding");
	}

	public static byte[] encryptWith(byte[] key, byte[] ivSpec, final byte[] data, String typeTransformation) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		Cipher.getMaxAllowedKeyLength(typeTransformation);
		
		// The key spec is always labelled AES, whatever transformation string is passed in.
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

		// Instantiate the cipher
		Cipher cipher = Cipher.getInstance(typeTransformation);

		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivSpec));

		// PKCS5 padding rounds the output up to whole 16-byte blocks and adds a full block when
		// the input is already aligned: 20 bytes give 32, and 16 bytes also give 32.
		return cipher.doFinal(data);
	}
}
