/*
 * Returns the provider's device id as Base64 text.
 */
package app.device.util;

import android.text.TextUtils;
import android.util.Base64;

import com.g.is.DeviceIdProvider;

import java.nio.charset.StandardCharsets;

public class DeviceIdEncoder {
    /**
     * 获取编码后的设备ID，空字符串防御
     */
    public static String getEncodedDeviceId() {
        // UTF-8 bytes are encoded with NO_WRAP so there is no line break, e.g. "abc" becomes
        // "YWJj"; if encoding throws, the raw id is returned unchanged.
        String deviceId = DeviceIdProvider.getDeviceId();
        
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
       
        try {
            byte[] bytes = deviceId.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return deviceId;
        }
    }
}
