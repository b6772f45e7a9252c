/*
 * Adds report fields in three layers and logs the event. reportWithPush puts the push id and H5
 * URL into a map. reportWithUser adds the platform and open id from the stored login record.
 * report adds msg_version and logs the event with the current time.
 */
package app.msgbox2;

import app.msgbox.MsgBoxManager;
import app.report.EventLogger;
import app.user.UserApi;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class MsgBoxReporter {
    public static void report(String event, int i, String action, int platform, String openId, Map map) {
        // A null map is replaced so msg_version can always be added.
        if (map == null) {
            map = new HashMap();
        }
        map.put("msg_version", MsgBoxManager.getInstance().getMsgBoxVersion());
        EventLogger.logEvent(event, i, action, platform, openId, map, System.currentTimeMillis(), true);
    }

    public static void reportWithUser(String event, int i, String action, Map map) {
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        report(event, i, action, loginRecord.platform, loginRecord.open_id, map);
    }

    public static void reportWithPush(String event, int i, String action, String pushId, String loadH5) {
        HashMap hashMap = new HashMap();
        hashMap.put("pushId", pushId);
        hashMap.put("loadH5", loadH5);
        reportWithUser(event, i, action, hashMap);
    }
}
