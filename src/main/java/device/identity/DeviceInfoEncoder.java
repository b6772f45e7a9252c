/*
 * Returns the device-info string from the provider as single-line UTF-8 Base64, or an empty string
 * when there is nothing to encode.
 */
package device.identity;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * @description: 编码DeviceInfo
 */
public class DeviceInfoEncoder {

    public static String getEncodedDeviceInfo() {
        String deviceInfo = "";
        deviceInfo = com.g.is.DeviceInfoProvider.getDeviceInfo();

        // Null or empty input returns "" without encoding.
        if (TextUtils.isEmpty(deviceInfo)) {
            return "";
        }

        String result = deviceInfo;
        try {
            // NO_WRAP keeps the result on one line; if encoding throws, the raw string is returned
            // instead.
            result = Base64.encodeToString(deviceInfo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            // fall back to the raw value
        }

        return result;
    }
}
