/*
 * Encrypts or decrypts one file into another with AES in CFB mode, a zero IV and a key taken from
 * the MD5 digest of the key string. It returns true on success and false for an unsupported mode
 * or any exception, and the finally block closes whichever channels were opened.
 */
package app.hades.loader.crypto;

import app.crypto.Md5Utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileCrypto {
	
	private byte[] toKeyBytes(String key) {
		// MD5 yields 16 bytes, so the cipher runs as AES-128.
		return Md5Utils.md5Bytes(key);
	}
	
	public boolean crypt(int mode, File file, File decryptedLibFile, String keyString) {
		if (mode != Cipher.ENCRYPT_MODE && mode != Cipher.DECRYPT_MODE) {
			return false;
		}
		
		FileChannel in = null;
		FileChannel out = null;
		try {
			byte[] keyBytes;
			Cipher cipher;
			cipher = Cipher.getInstance("AES/CFB/NoPadding");
			keyBytes = toKeyBytes(keyString);
			
			in = new RandomAccessFile(file, "r").getChannel();
			
			out = new RandomAccessFile(decryptedLibFile, "rw").getChannel();
			
			cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[cipher.getBlockSize()]));
			
			ByteBuffer buffer = ByteBuffer.allocate(1024);
			while (in.read(buffer) != -1) {
				((Buffer) buffer).flip();
				int length = buffer.remaining();
				byte[] byteArray = new byte[length];
				buffer.get(byteArray, 0, length);
				// doFinal on each chunk read (up to 1024 bytes) restarts the cipher from the IV,
				// so every chunk is processed on its own, and the other side must use the same
				// chunking.
				byte[] enString = cipher.doFinal(byteArray);  
				out.write(ByteBuffer.wrap(enString));
				((Buffer) buffer).clear();
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
