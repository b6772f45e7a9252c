/*
 * A repeating task that reports its period as 5 minutes. Each run takes the seconds since the
 * previous run, capped at 300, and restarts the clock. It fills JudgeTimingParams from the current
 * login record and enqueues a JudgeTimingRequest with the stored callback.
 */
package app.zenvario.duration;

import app.zenvario.params.JudgeTimingParams;
import app.zenvario.request.JudgeTimingRequest;
import app.user.UserApi;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.http.RequestManager;
import com.tencent.ysdk.shell.framework.m.RepeatingTask;

public class GameDurationTask extends RepeatingTask {

    /**
     * Seconds since the epoch; set at construction, so the first run measures from when the task
     * was created.
     */
    private long lastTimestamp = System.currentTimeMillis() / 1000L;
    private TelreRoModule.DurationQueryCallback callback;
    private boolean isLogin;

    public GameDurationTask(TelreRoModule.DurationQueryCallback callback, boolean isLogin) {
        super("YSDKGameDuration");
        this.callback = callback;
        this.isLogin = isLogin;
    }

    @Override
    public int getPeriodMinutes() {
        // 5 minutes is 300 seconds, which matches the cap in getElapsedSeconds.
        return 5;
    }

    @Override
    public void runOnce() {
        // Holds elapsed seconds. It must be read before lastTimestamp is reset, or every report
        // would be about 0.
        int remaining = getElapsedSeconds();
        lastTimestamp = System.currentTimeMillis() / 1000L;
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        JudgeTimingParams params = new JudgeTimingParams();
        params.factType = 12;
        params.platform = ePlatform.getEnum(ret.platform);
        params.signKey = ret.open_id;
        params.duration = remaining;
        // The constructor flag is sent as 1 or 0.
        params.visitorSwitch = isLogin ? 1 : 0;
        JudgeTimingRequest request = new JudgeTimingRequest(params, callback);
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * 距上次上报经过的秒数，最多 300 秒
     */
    public int getElapsedSeconds() {
        int delta = (int) (System.currentTimeMillis() / 1000L - lastTimestamp);
        // Example: last report at 1000 and now 1450 gives 450, which is reported as 300; now 1120
        // gives 120.
        return delta < 300 ? delta : 300;
    }
}
