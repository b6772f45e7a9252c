/*
 * Computes MD5 hashes as 32-character uppercase hex strings from a file, a stream or a UTF-8
 * string. md5File opens and closes the file around md5Stream. The stream and string paths both end
 * in toHex, which reads the HEX_DIGITS table filled by the static block. Missing or empty input,
 * read errors and an unavailable algorithm give an empty string from md5File, md5Stream and md5
 * instead of an exception.
 */
package app.crypto;

import app.storage.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
  public static char[] HEX_DIGITS;

  public static String md5File(File file) {
    // Zero-length files return early without opening a stream, which matches the empty result
    // md5Stream gives for an empty stream.
    if (!file.exists() || file.length() <= 0L) {
      return "";
    }
    BufferedInputStream stream = null;
    try {
      stream = new BufferedInputStream(new FileInputStream(file));
      // The finally block still runs after this return, so the stream is closed both on success
      // and on the caught errors.
      return md5Stream(stream);
    } catch (FileNotFoundException e) {
    } catch (OutOfMemoryError err) {
    } finally {
    	IoUtils.close(stream);
    }
    return "";
  }
  
  /**
   * Reads the stream to its end but never closes it; closing is left to the caller, as md5File
   * does.
   */
  public static String md5Stream(InputStream in) {
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("MD5");
      byte[] buffer = new byte[4196];
      int total = 0;

      int readed=0;

      for(; (readed = in.read(buffer, 0, buffer.length)) != -1; ) {
        if (readed <= 0) {
          continue;
        }
        digest.update(buffer, 0, readed);
        // total is kept only so that an empty stream can be told apart from one that had data.
        total += readed;
      }

      // an empty stream has no hash
      if (total == 0) {
        return "";
      }
      
      byte[] digested = digest.digest();
      return toHex( digested );


    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }
    return "";
  }

  public static String toHex(byte[] digested) {
	  // Only a 16-byte array is accepted, so the null that md5Bytes returns on failure makes md5
	  // return an empty string.
	  if(digested==null || digested.length!=16) return "";
	  
	  char[] chBuff = new char[digested.length * 2];
	      
	  for(int i=0,j=0; i<digested.length; i++) {
	    byte b = digested[i];
	    // The mask removes the sign extension that byte-to-int promotion adds before the shift.
	    chBuff[j++] = HEX_DIGITS[(b >>> 4) & 0x0F];
	    chBuff[j++] = HEX_DIGITS[b & 0x0F];
	  }
	  return new String(chBuff);
  }
  
  public static byte[] md5Bytes(String input) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		byte[] bytes;
		try {
			// UTF-8 is fixed here, so the same text gives the same hash on every platform.
			bytes = input.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
	    return md.digest( bytes );
  }

  public static String md5(String input) {
    return toHex(md5Bytes(input));
  }
  
  static {
    HEX_DIGITS = new char[16];
    HEX_DIGITS[0] = '0';
    HEX_DIGITS[1] = '1';
    HEX_DIGITS[2] = '2'; 
    HEX_DIGITS[3] = '3';
    HEX_DIGITS[4] = '4';
    HEX_DIGITS[5] = '5'; 
    HEX_DIGITS[6] = '6';
    HEX_DIGITS[7] = '7';
    HEX_DIGITS[8] = '8'; 
    HEX_DIGITS[9] = '9';
    HEX_DIGITS[10] = 'A';
    HEX_DIGITS[11] = 'B'; 
    HEX_DIGITS[12] = 'C';
    HEX_DIGITS[13] = 'D';
    HEX_DIGITS[14] = 'E'; 
    HEX_DIGITS[15] = 'F';
  }
}
