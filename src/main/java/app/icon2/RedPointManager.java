/*
 * Tracks per-user icon red dots by storing the newest seen timestamp under the login open_id
 * joined with the icon ID. needShowRedPoint compares an incoming timestamp with that record, and
 * updateRedPointState stores it when newer and then clears the dot.
 */
package app.icon2;

import app.icon.IconFacade;
import app.user.UserApi;
import app.util.PrefsStore;
import a.a.a.a.c.immersiveicon.ImmersiveIconBridge;

import android.text.TextUtils;
import android.util.Log;

public class RedPointManager {

    /**
     * IconWindowManager.notifyStateChange also uses this as its log tag.
     */
    public static String logTag =  "ICON_RedPointMgr";


    /**
     * 更新图标的红点状态
     *
     * @param iconID 图标ID
     * @param timestamp 图标时间戳
     */
    public static void updateRedPointState(String iconID, String timestamp) {
        Log.d(logTag, "state Update iconID:" + iconID + " ts:" + timestamp);
        String openid = UserApi.getInstance().getLoginRecord().open_id;

        // Nothing is stored or cleared when any of the three values is empty.
        if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timestamp)) {
            Log.e(logTag, "param is Empty !");
            return;
        }

        // 存储用户每一个ICON的记录
        String prefKey = openid + iconID;

        // The timestamp is stored only when it is newer, so the record never moves backwards. For
        // example, a stored 150 with an incoming 100 keeps 150.
        boolean needShow = RedPointManager.needShowRedPoint(iconID, timestamp);
        if (needShow) {
            PrefsStore.put(prefKey, timestamp);
        }
        // The dot is cleared in both places whether or not the record changed.
        ImmersiveIconBridge.notifyStateChange(iconID, false);
        IconFacade.setRedDot(iconID, false);
    }


    /**
     * 检查图标是否需要显示小红点
     *
     * @param iconID 图标ID
     * @param timestamp 图标时间戳
     * @return 时间戳比本地记录新时返回 true
     */
    public static boolean needShowRedPoint(String iconID, String timestamp) {
        Log.d(logTag, "Check need Show RedPoint:");
        String openid = UserApi.getInstance().getLoginRecord().open_id;
        if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timestamp)) {
            Log.e(logTag, "param is Empty !");
            return false;
        }

        boolean needShow = false;
        // 存储用户每一个ICON的记录
        String prefKey = openid + iconID;

        // 获取本地存储的时间
        String lastTimestamp = "0";
        // A missing record reads as "0", so any positive timestamp counts as new.
        lastTimestamp = (String) PrefsStore.get(prefKey, "0");

        // Both values must be decimal longs. Otherwise parseLong throws NumberFormatException,
        // which is not caught here.
        long nLastTimestamp = Long.parseLong(lastTimestamp);
        long rTimestamp = Long.parseLong(timestamp);

        // For example, a stored 100 with an incoming 150 gives true, and equal values give false.
        if (rTimestamp > nLastTimestamp) {
            needShow = true;
        }
        Log.d(logTag, "iconID:" + iconID + " ts:" + timestamp + " needShow" + needShow);
        return needShow;
    }

}
