/*
 * Adds OS level, device model and brand to a report's map, creating the map when it is null. It
 * then logs the event with the login platform, the user's open_id and the current time.
 */
package app.hades.loader;

import app.network.DeviceUtils;
import app.report.EventLogger;
import app.user.UserApi;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper {

    public static void report(String event, int result, String retDetail, Map dataMap) {
        if (dataMap == null) {
            dataMap= new HashMap();
        }

        // The map is changed in place, so callers see these keys afterward.
        dataMap.put("pay_os", "" + Build.VERSION.SDK_INT);
        dataMap.put("pay_model", DeviceUtils.getDeviceModel());
        dataMap.put("pay_brand", DeviceUtils.getBrand());
        EventLogger.logEvent(event, result, retDetail, UserApi.getInstance().getLoginPlatform().val(), UserApi.getInstance().getLoginRecord().open_id, dataMap, System.currentTimeMillis(), true);
    }
}
