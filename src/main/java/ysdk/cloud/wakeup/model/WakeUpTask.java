/*
 * Runs on the ThreadManager to wake the target package. It starts a fixed service with from and
 * via extras, then tries to bind that same service. If binding fails, it starts an instrumentation
 * in the package and reposts itself until maxRetries retries have failed. The final outcome is
 * logged as a YSDK_Wake_Up event whose wake_up_type tells which route ended the attempt.
 */
package ysdk.cloud.wakeup.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.thread.ThreadManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.HashMap;
import java.util.Map;

import app.report.EventLogger;
import app.user.UserApi;

public class WakeUpTask implements Runnable {

    /**
     * Starts at 0 and grows across reposts of this same instance, which is what bounds the
     * retries.
     */
    private int retryCount;
    private int maxRetries;
    private Context context;
    private ThreadManager scheduler;

    public WakeUpTask(int maxRetries) {
        this.maxRetries = maxRetries;
        context = ShellContext.getInstance().getContext();
        scheduler = ThreadManager.getInstance();
    }

    @Override
    public void run() {
        try {
            // Without a context the task does nothing and reports nothing.
            if (context == null) {
                return;
            }
            Intent intent = buildWakeIntent(context);
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
                EventLogger.logError(null, e);
            }
            tryWake(context);

        } catch (Exception e) {
            EventLogger.logError(null, e);
        }
    }

    void reportWake(int ret, Map extendInfo) {

        UserLoginRet lr = UserApi.getInstance().getLoginRecord();
        EventLogger.logEvent(
                "YSDK_Wake_Up",
                ret,
                "ysdk wake up yyb",
                lr.platform,
                lr.open_id,
                extendInfo,
                System.currentTimeMillis(),
                true);
    }

    boolean tryWake(Context context) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        boolean retorBindService = context.bindService(buildWakeIntent(context), conn, Context.BIND_AUTO_CREATE);
        if (retorBindService) {
            // The bind itself is the wake, so the connection is released at once and its callbacks
            // do nothing.
            context.unbindService(conn);
            Map extendInfo = new HashMap();
            // wake_up_type 0: woken by binding the service
            extendInfo.put("wake_up_type", Integer.toString(0));
            reportWake( 0, extendInfo);
            return true;
        }


        Bundle args = new Bundle();
        args.putString("from", context.getPackageName());
        args.putString("via", "ysdk");
        boolean retStartInstrumentation = context.startInstrumentation(new ComponentName("com.tencent.android.qqdownloader", "com.live.watermelon.Instrumentation"), null, args);
        // A failed instrumentation start is retried while retries remain. With maxRetries 3 there
        // are up to four attempts, and only the last failure is reported, with result -1.
        if (!retStartInstrumentation && retryCount < maxRetries) {
            retryCount ++;
            // Reposting re-runs all of run(), so each retry also repeats startService and the bind
            // attempt.
            scheduler.execute(this);
            return false;
        }
        int resultCode = retStartInstrumentation ? 0 : -1;
        Map extendInfo = new HashMap();
        // wake_up_type 1: woken by starting the instrumentation
        extendInfo.put("wake_up_type", Integer.toString(1));
        reportWake(resultCode, extendInfo);
        return retStartInstrumentation;
    }

    /**
     * Both startService and bindService use this explicit component, so only that service in the
     * target package is addressed.
     */
    Intent buildWakeIntent(Context c) {

        Intent intent = new Intent();
        intent.putExtra("from", c.getPackageName());
        intent.putExtra("via", "ysdk");
        intent.setComponent(new ComponentName("com.tencent.android.qqdownloader", "com.tencent.assistant.sdk.SDKSupportService"));

        return intent;
    }

}
