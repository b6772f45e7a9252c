/*
 * Applies the wake decision from WakeUpParams. When a wake is allowed, it first stores the updated
 * daily count and then schedules a WakeUpTask on the shared ThreadManager.
 */
package ysdk.cloud.wakeup.model;

import app.storage.Logger2;
import app.thread.ThreadManager;
import app.util.PrefsStore;

public class WakeUpController {

    private static volatile WakeUpController instance;
    private ThreadManager scheduler = ThreadManager.getInstance();
    private WakeUpController() {

    }

    public static WakeUpController getInstance() {
        if (instance == null) {
            synchronized (WakeUpController.class) {
                if (instance == null) {
                    instance = new WakeUpController();
                }
            }
        }
        return instance;
    }

    void updateWakeInfo(int newCount) {
        Logger2.log("YSDK WakeUp", "update wakeUp info " + newCount);
        // The next scene 0 pull reads these keys back as a WakeUpRecord, so the daily limit counts
        // attempts, not successes.
        PrefsStore.put("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis());
        PrefsStore.put("KEY_LAST_WAKE_COUNT", newCount);
    }

    public boolean wakeUp(WakeUpParams params) {

        Logger2.log("YSDK WakeUp", "wakeUp");
        if (!params.needWakeUp()) {
            return false;
        }
        // getRecordCount returns 0 for a record from an earlier day, so the stored count restarts
        // at 1; a count of 2 from today is stored as 3.
        updateWakeInfo(params.getRecordCount() + 1);
        wakeUpInner(params);
        return true;
    }

    void wakeUpInner(WakeUpParams params) {
        Logger2.log("YSDK WakeUp", "wakeUpInner");
        scheduler.execute(new WakeUpTask(params.getRetryTimes()));
    }

}
