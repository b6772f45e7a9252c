/*
 * Holds the wake switch, the limits, the target package info and the last wake record, and decides
 * whether a wake may run now.
 */
package ysdk.cloud.wakeup.model;

import android.content.pm.PackageInfo;
import android.os.Build;

import app.storage.Logger2;
import app.util.ValueUtils;

public class WakeUpParams {

    private boolean enabled;
    private int wakeTimes;
    private int retryTimes;
    private long minVersion;
    private PackageInfo packageInfo;
    private WakeUpRecord record;

    public WakeUpParams(boolean enabled,int wakeTimes,int retryTimes,long miniVersion ,PackageInfo packageInfo,WakeUpRecord wakeUpRecord) {
        this.enabled = enabled;
        this.wakeTimes = wakeTimes;
        this.retryTimes = retryTimes;
        minVersion = miniVersion;
        this.packageInfo = packageInfo;
        record = wakeUpRecord;
    }

    /**
     * Checks in order that the switch is on, the package is installed and its version is at least
     * minVersion. It then allows a wake when there is no record or the record is not from today;
     * otherwise it allows one while today's count is below wakeTimes. With wakeTimes 3, a count of
     * 2 today gives true and 3 gives false.
     */
    public boolean needWakeUp() {

        Logger2.log("YSDK WakeUp parameter", "needWakeUp");
        String transferInfo = "";
        // The do-while(false) lets each failed check break to the shared logging of its reason.
        // Allowed cases return directly and log nothing.
        do {
            if (!enabled) {
                transferInfo = "wakeup switch close";
                break;
            }

            if (packageInfo == null) {
                transferInfo = "my app not install";
                break;
            }

            long versionCode = 0;
            // From API 28 the long version code is used; earlier releases only have the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }

            if (versionCode < minVersion) {
                transferInfo = "my app version " + versionCode + " , min version " + minVersion;
                break;
            }

            if (record == null) {
                return true;
            }

            if (!ValueUtils.isSameDay(record.getTimeStamp())) {
                return true;
            }

            return record.getCount() < wakeTimes;

        } while (false);

        Logger2.log("YSDK WakeUp parameter", transferInfo);
        return false;
    }

    public int getRecordCount() {
        // Today's count, or 0 when there is no record or it is from an earlier day, matching the
        // day logic in needWakeUp.
        return record == null || !ValueUtils.isSameDay(record.getTimeStamp()) ? 0 : record.getCount();
    }

    public int getRetryTimes() {
        return retryTimes;
    }
}
