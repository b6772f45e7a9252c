/*
 * Persists objects in the SharedPreferences file OBJECT_STORAGE_SP as uppercase hex of their Java
 * serialization bytes. putObject serializes the object, hex-encodes the bytes and commits them.
 * getObject reads the string back, decodes the hex and deserializes it. Both public methods are
 * synchronized on the class, and every failure ends as a null result or a skipped write.
 */
package app.msgbox2;

import app.storage.Logger2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.ShellContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorageHelper {
    private static String prefsName = "OBJECT_STORAGE_SP";

    /**
     * Mode 0 is Context.MODE_PRIVATE. If getting the context or preferences throws, the result is
     * null, and both callers then do nothing.
     */
    private static synchronized SharedPreferences getPrefs() {
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = ShellContext.getInstance().getContext().getSharedPreferences(prefsName, 0);
        } catch (Exception e) {
            Logger2.logInfo("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
            sharedPreferences = null;
        }
        return sharedPreferences;
    }

    /**
     * Accepts only digits and uppercase A to F; letters map through c - '7', so 'C' (67) gives 12.
     * The result is already shifted into the high nibble, so 'C' yields 192.
     */
    private static Integer hexHighNibble(char c) {
        int i;
        if (c >= '0' && c <= '9') {
            i = c - '0';
        } else if (c < 'A' || c > 'F') {
            return null;
        } else {
            i = c - '7';
        }
        return Integer.valueOf(i * 16);
    }

    private static Integer hexValue(char c) {
        int i;
        if (c >= '0' && c <= '9') {
            i = c - '0';
        } else if (c < 'A' || c > 'F') {
            return null;
        } else {
            i = c - '7';
        }
        return Integer.valueOf(i);
    }

    /**
     * A missing key or an empty value gives null. So does malformed hex, because fromHex returns
     * null and the stream constructor then throws. A failing readObject also gives null, since the
     * exception is caught.
     */
    public static synchronized Object getObject(String key) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs == null) {
                return null;
            }
            if (!prefs.contains(key)) {
                return null;
            }
            String string = prefs.getString(key, "");
            if (!TextUtils.isEmpty(string)) {
                ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(fromHex(string)));
                return objectInputStream.readObject();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // Decodes a hex string; returns null on odd length or a non-hex character.
    static byte[] fromHex(String str) {
        // The input is uppercased before decoding, so lowercase hex is accepted too. For example,
        // "0a" becomes "0A": 0 from the high digit plus 10 from the low digit gives byte 10.
        String hex = str.toUpperCase().trim();
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[(hex.length() / 2)];
        int i = 0;
        while (i < hex.length()) {
            Integer highNibble = hexHighNibble(hex.charAt(i));
            if (highNibble == null) {
                return null;
            }
            i++;
            Integer lowNibble = hexValue(hex.charAt(i));
            if (lowNibble == null) {
                return null;
            }
            // i is odd at this point, so i / 2 is the index of the current pair: i=1 writes byte
            // 0, and i=3 writes byte 1.
            bytes[i / 2] = (byte) (highNibble.intValue() + lowNibble.intValue());
            i++;
        }
        return bytes;
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xff makes negative bytes print as two hex digits. A single digit is padded,
            // so 0x05 gives "05" and each byte always takes two characters.
            String hexString = Integer.toHexString(bytes[i] & 0xff);
            if (hexString.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexString.toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * Only IOException is caught. A non-serializable object raises NotSerializableException, which
     * is an IOException, so it is logged and nothing is committed. commit() writes synchronously.
     */
    public static synchronized void putObject(String key, Object obj) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor edit = prefs.edit();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            edit.putString(key, toHex(byteArrayOutputStream.toByteArray()));
            edit.commit();
        } catch (IOException e) {
            Logger2.logInfo("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
        }
    }
}
