/*
 * Converts between bytes and uppercase hexadecimal text. toHex writes two digits per byte from
 * HEX_CHARS, hexToBytes reads characters in pairs through hexValue, and hexToString decodes those
 * bytes as UTF-8.
 */
package app.crypto;

import java.nio.charset.Charset;

public class HexUtils2 {
  private static final char[] HEX_CHARS =  { '0','1','2','3','4','5','6','7', '8','9','A','B','C','D','E','F'};
  
  public static final byte[] EMPTY_BYTES = "".getBytes();
  
  
  public static byte hexValue(char hex) {
    // Any character outside 0-9, a-f and A-F falls through every branch and counts as 0.
    byte hexVal = 0; 
    if(hex>='0' && hex<='9') { //decimal
      hexVal = (byte) (hex -'0');
    } else if( (hex>='a' && hex<='f') ){ //lowercase
      hexVal = (byte) (10 + (hex-'a'));
    }  else if( (hex>='A' && hex<='F') ){ //uppercase
      hexVal = (byte) (10 + (hex-'A'));
    }
    return hexVal;
  }
  
  
  public static String hexToString(String hex) {
    return new String( hexToBytes(hex), Charset.forName("UTF-8") );
  }
  
  public static String toHex(byte[] digested) {
	  // Null or empty input returns null, not an empty string.
	  if(digested==null || digested.length==0) return null;
	  
	  char[] chBuff = new char[digested.length * 2];
	      
	  for(int index=0,j=0; index<digested.length; index++) {
	    byte oneByte = digested[index];
	    // The byte is sign-extended to int before the shift, so the mask is needed: 0xAB becomes
	    // 0xFFFFFFAB, which shifted and masked gives 0xA.
	    chBuff[j++] = HEX_CHARS[(oneByte >>> 4) & 0x0F];
	    chBuff[j++] = HEX_CHARS[oneByte & 0x0F];
	  }
	  return new String(chBuff);
  }


  public static byte[] hexToBytes(String hashHex) {
    if(hashHex==null || hashHex.equals("") ) return EMPTY_BYTES;
    
    char ch1,ch2;
    byte hexVal;
    // Odd-length input drops its last character, so "ABC" yields one byte.
    byte[] bList = new byte[ hashHex.length() / 2];
    for (int j = 0; j < bList.length; j++) {
      ch1 = hashHex.charAt( j*2 );
      ch2 = hashHex.charAt( j*2 + 1 );
      // The sum runs from 0 to 255 and the cast wraps the top half: "1F" gives 31, "FF" gives -1.
      hexVal = (byte)(  hexValue(ch1)*16 + hexValue(ch2)  );
      bList[j] = hexVal;
    }
      
    return bList;
  }
  
	

}
