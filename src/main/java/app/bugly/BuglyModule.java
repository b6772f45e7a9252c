/*
 * Sets up crash reporting when init2 runs, unless the YSDK_BUGLY_SWITCH config entry is false. The
 * crash callback logs each crash and attaches an extra message and extra bytes. These come from
 * the listener passed to setListener or, when none is set, from NativeBugly. Reporting then starts
 * with the QQ app id, each login tags reports with the user's open_id, and the SDK version is
 * saved to shared preferences on a worker thread. The listener is read only at crash time, so
 * setListener may run before or after init2.
 */
package app.bugly;

import app.network.DeviceUtils;
import app.storage.Logger2;
import app.thread.ThreadManager;
import app.module.ModuleBase;
import app.module.bugly.BuglyBridge;
import app.module.bugly.NativeBugly;
import app.user.UserApi;
import app.user.UserLoginListener;

import android.content.SharedPreferences;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.g.ConfigStore;

import java.util.HashMap;
import java.util.Map;

public class BuglyModule extends ModuleBase implements BuglyBridge
{

    /**
     * Null until setListener runs; while it is null, both extra-data hooks fall back to
     * NativeBugly.
     */
    private BuglyListener mBuglyListener = null;

    public BuglyModule()
    {
        this.moduleName = "bugly";
    }

    @Override
    public void setListener(BuglyListener listener)
    {
        Logger2.i("YSDK_DOCTOR", "OK-setBuglyListener");
        mBuglyListener = listener;
    }

    /**
     * Returns the listener's bytes as they are. Without a listener it asks the native side, and if
     * no native method is linked it returns a zero-length array instead.
     */
    private byte[] getCrashExtData()
    {
        Logger2.i("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");

        byte[] ary = null;
        if (mBuglyListener != null) {
            Logger2.i("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            ary = mBuglyListener.OnCrashExtDataNotify();
        } else {
            try {
                // no listener set: fall back to the native side
                Logger2.i("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                ary = NativeBugly.nativeExtData();
            } catch (UnsatisfiedLinkError e) {
                ary = "".getBytes();
                Logger2.d("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }

        return ary;
    }

    /**
     * Only writes the crash details to the log. Any code outside 0 to 3 keeps the label "unknown";
     * nType 2, for example, logs "Type:2 TypeName:JAVA_NATIVE".
     */
    private void logCrashInfo(int nType, String errorType, String errorMessage, String errorStack)
    {
        String crashType = "unknown";
        // crash type codes passed in by Bugly
        switch (nType)
        {
            case 1:
                crashType ="JAVA_CATCH"; break;
            case 0:
                crashType ="JAVA_CRASH"; break;
            case 2:
                crashType ="JAVA_NATIVE"; break;
            case 3:
                crashType ="JAVA_U3D"; break;
        }
        Logger2.d("YSDK_BUGLY", "Crash Happen Type:"+nType +" TypeName:"+crashType);
        Logger2.d("YSDK_BUGLY", "errorType:"+errorType);
        Logger2.d("YSDK_BUGLY", "errorMessage:"+errorMessage);
        Logger2.d("YSDK_BUGLY", "errorStack:"+errorStack);
    }

    private String getCrashExtMessage()
    {
        // Starts as an empty string, so a missing native method yields "" rather than null.
        String msg = "";
        Logger2.i("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        if (mBuglyListener != null) {
            Logger2.i("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            msg = mBuglyListener.OnCrashExtMessageNotify();
        } else {
            try {
                // no listener set: fall back to the native side
                Logger2.i("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                msg = NativeBugly.nativeExtMessage();
            } catch (UnsatisfiedLinkError e) {
                Logger2.d("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return msg;
    }

    @Override
    public void init2()
    {
        super.init2();

        // Defaults to true, so reporting is on when the config holds no entry.
        boolean buglySwitch = ConfigStore.get("YSDK_BUGLY_SWITCH", true);

        // Returning here skips the strategy, the crash callback, the login hook and the preference
        // write, so none of them exist when the switch is off.
        if (!buglySwitch) {
            Logger2.d("YSDK_BUGLY", "bugly module is closed!");
            return;
        }

        CrashReport.setDeviceModel(ShellContext.getInstance().getContext(), DeviceUtils.getDeviceModel());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ShellContext.getInstance().getContext());

        strategy.setAppPackageName("com.tencent.ysdk");
        strategy.setAppVersion(ShellContext.getInstance().getSdkVersion());
        strategy.setAppChannel(ShellContext.getInstance().getChannelId());
        strategy.setAppReportDelay(5000);

        // Both hooks are synchronized on this callback object, so crashes arriving on several
        // threads are handled one at a time.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map onCrashHandleStart(int nType, String errorType, String errorMessage, String errorStack)
            {
                logCrashInfo(nType, errorType, errorMessage, errorStack);
                Map<String, String> fromMap = super.onCrashHandleStart(nType, errorType, errorMessage,
                        errorStack);
                // The parent hook may return null; a fresh map keeps the two puts below from
                // failing.
                if (fromMap == null) {
                    fromMap = new HashMap<String, String>();
                }
                // These keys replace any same-named entries the parent hook supplied.
                fromMap.put("ysdkver", ShellContext.getInstance().getSdkVersion());
                fromMap.put("extmsg", getCrashExtMessage());
                return fromMap;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int nType, String errorType, String errorMessage, String errorStack)
            {
                logCrashInfo(nType, errorType, errorMessage, errorStack);
                return getCrashExtData();
            }

        });

        String bugly_id = ShellContext.getInstance().getQqAppId();
        // The strategy is handed over here, so every setting above must be made before this call.
        CrashReport.initCrashReport(ShellContext.getInstance().getContext(), bugly_id, false, strategy);

        // Each login notification overwrites the report user id with that login's open_id.
        UserApi.addInnerListener(new UserLoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                CrashReport.setUserId(ret.open_id);
            }
        });

        // commit() writes synchronously, so the write runs on a ThreadManager thread instead of
        // the thread calling init2.
        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                SharedPreferences loginSet = ShellContext.getInstance().getContext().getSharedPreferences("BuglySdkInfos", 0);
                SharedPreferences.Editor edit = loginSet.edit();
                edit.putString("900016566", ShellContext.getInstance().getSdkVersion());
                edit.commit();
            }
        });
    }
}
