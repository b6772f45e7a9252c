/*
 * Logs play time since this task was built. Each runOnce measures the seconds elapsed since
 * startSeconds and sets the period that getPeriodMinutes returns. It then sends a
 * YSDK_Game_GameTime event tagged with the current login record's platform and open id.
 */
package user.platform;

import app.storage.Logger2;
import app.report.EventLogger;
import app.user.UserApi;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.m.RepeatingTask;

import java.util.HashMap;

/**
 * Reports cumulative play time since construction each time runOnce() runs.
 */
public class GameDurationTask extends RepeatingTask {

    private long elapsedSeconds = 0L;
    /**
     * Taken once, in whole seconds, when the task is built and never reset. gameTime is therefore
     * cumulative from construction, and localTime reports this start rather than the send time.
     */
    private long startSeconds = System.currentTimeMillis() / 1000L;

    /**
     * The value getPeriodMinutes returns. It starts at 1 and changes only inside runOnce.
     */
    private int reportLevel = 1;

    public GameDurationTask() {
        super("YSDKDuration");
    }

    @Override
    public int getPeriodMinutes() {
        return reportLevel;
    }

    @Override
    public void runOnce() {
       long current = System.currentTimeMillis() / 1000L;
       elapsedSeconds = current - startSeconds;
       // Under ten minutes getPeriodMinutes() returns 1, from ten minutes on 5; for example 599 s gives 1 and 600
       // s gives 5.
       if(elapsedSeconds < 600) { //10分钟一个间隔
            reportLevel = 1;
       } else {
            reportLevel = 5;
       }
       Logger2.debug("YSDKDuration", "Game time Duration :" + elapsedSeconds);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("gameType", String.valueOf(5));
        values.put("gameTime", String.valueOf(elapsedSeconds));
        values.put("localTime", String.valueOf(startSeconds));

        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        EventLogger.logEvent("YSDK_Game_GameTime", 0, "", record.platform, record.open_id, values, System.currentTimeMillis(), false);
    }
}
