/*
 * Handles the cloud init event: it decodes the hex payload, parses it into a CGInitInfo, may load
 * okhttp dynamically, then stores the info. Outside the cloud environment nothing is reported or
 * loaded. Inside it, an init event is reported first; then either a result code is reported at
 * once, or the dex load runs on a worker thread and reports its code from there. The store call
 * runs right after the load is scheduled, so it does not wait for the load to finish.
 */
package app.cloud.loader.command;

import app.cloud.loader.CGInitInfo;
import app.cloud.loader.CGInitInfoStore;
import app.cloud.loader.OkhttpDexLoader;
import app.crypto.HexUtils2;
import app.report.EventLogger;
import app.report.ReportType;
import app.storage.Logger2;
import app.thread.ThreadManager;
import app.user.UserApi;
import cloud.almetro.PriteDorManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.HashMap;
import java.util.Map;

public class CgInitCommand extends BaseCommand {

    /**
     * Holds the whole decoded payload, which execute parses as one piece.
     */
    private String guid;

    public CgInitCommand(String data) {
        super(data);
        guid = HexUtils2.hexToString(data);
    }

    @Override
    public void execute() {
        Logger2.info("YSDK_CG_LOGIN", "CGInitCommand execute");

        // A null result is reported by loadOkhttpIfNeed with code 103113 and is still passed on to
        // saveInitInfo.
        final CGInitInfo cgInitInfo = CGInitInfo.parse(guid);

        // 初始化事件上报
        loadOkhttpIfNeed(cgInitInfo);

        // 存储初始化参数
        CGInitInfoStore.saveInitInfo(cgInitInfo);
    }

    private void loadOkhttpIfNeed(final CGInitInfo cgInitInfo) {
        if (!PriteDorManager.getInstance().isCloudEnv()) {
            Logger2.info("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed is not cloudEnv");
            return;
        }

        // The init event is reported before the null check, so it goes out even without init info,
        // only without cloudLoginMode.
        reportCgInit(cgInitInfo);

        if (cgInitInfo == null) {
            Logger2.info("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed cgInitInfo is null");
            reportLoadResult(null, 103113);
            return;
        }

        if (!cgInitInfo.isDynamicLoadOkhttp()) {
            Logger2.info("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed isDynamicLoadOkhttp false");
            reportLoadResult(null, 103114);
            return;
        }

        // The reflective load and file checks run off the calling thread; the cloud check is read
        // again when the task starts, and if it is false nothing is reported.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed start");
                if (!PriteDorManager.getInstance().isCloudEnv()) {
                    Logger2.info("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed not cloudEnv");
                    return;
                }
                // The codes 0 and 103115 to 103118 come from OkhttpDexLoader, while 103113 and
                // 103114 are produced above, so each outcome reports its own code.
                int stateCode = OkhttpDexLoader.prepareOkhttpIfNeed();
                Logger2.info("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed load result stateCode= " + stateCode);
                reportLoadResult(cgInitInfo, stateCode);
            }
        });
    }

    /**
     * cgInitInfo is null for the early-exit codes, which leaves out cloudLoginMode; the existence
     * flags are those from the last probe, taken before any load.
     */
    private void reportLoadResult(CGInitInfo cgInitInfo, int stateCode) {
        Map<String, String> reportParams = new HashMap<String, String>();
        UserLoginRet userLoginRet = new UserLoginRet();
        UserApi.getInstance().fillLoginRecord(userLoginRet);
        reportParams.put("offerid", ShellContext.getInstance().getOfferId());
        reportParams.put("channel", ShellContext.getInstance().getChannelId());

        String reportEventCode;
        if (PriteDorManager.getInstance().isCloudEnv()) {
            if (cgInitInfo != null) {
                reportParams.put("cloudLoginMode", String.valueOf(cgInitInfo.getLoginMode()));
            }

            reportParams.put("isCloudEnv", "1");
            reportParams.put("cloudOkhttpExists", boolToFlag(OkhttpDexLoader.okhttpExists));
            reportParams.put("cloudOkioExists", boolToFlag(OkhttpDexLoader.okioExists));

            reportEventCode = "YSDK_Cloud_Dynamic_Load_Okhttp_Result";
        } else {
            reportEventCode = "YSDK_Cloud_Dynamic_Load_Okhttp_Result";
        }

        EventLogger.logEventWithParam(reportEventCode, stateCode, "dynamic load okhttp result",
                userLoginRet.platform, userLoginRet.open_id, // 参数3、4
                reportParams, // 参数5
                System.currentTimeMillis(), // 客户端发起时间
                true, ReportType.Default, "");
    }

    /**
     * Fills the same parameters as reportLoadResult but uses the Preloaded flags and state code 0;
     * outside the cloud environment it reports under a different event name.
     */
    private void reportCgInit(CGInitInfo cgInitInfo) {
        Map<String, String> reportParams = new HashMap<String, String>();
        UserLoginRet userLoginRet = new UserLoginRet();
        UserApi.getInstance().fillLoginRecord(userLoginRet);
        reportParams.put("offerid", ShellContext.getInstance().getOfferId());
        reportParams.put("channel", ShellContext.getInstance().getChannelId());

        String reportEventCode;
        if (PriteDorManager.getInstance().isCloudEnv()) {
            if (cgInitInfo != null) {
                reportParams.put("cloudLoginMode", String.valueOf(cgInitInfo.getLoginMode()));
            }

            reportParams.put("isCloudEnv", "1");
            reportParams.put("cloudOkhttpExists", boolToFlag(OkhttpDexLoader.okhttpPreloaded));
            reportParams.put("cloudOkioExists", boolToFlag(OkhttpDexLoader.okioPreloaded));

            reportEventCode = "YSDK_Cloud_Init_Event";
        } else {
            reportEventCode = "YSDK_User_Login_Request";
        }

        EventLogger.logEventWithParam(reportEventCode, 0, "cg init report",
                userLoginRet.platform, userLoginRet.open_id, // 参数3、4
                reportParams, // 参数5
                System.currentTimeMillis(), // 客户端发起时间
                true, ReportType.Default, "");
    }

    /**
     * Encodes a flag as "1" or "0" for the report map.
     */
    private String boolToFlag(boolean status) {
        return status ? "1" : "0";
    }
}
