/*
 * Logs a login-request event carrying the open ID from the current login record. The short
 * overload supplies an empty map. The full one adds login type, offer ID and channel, takes the
 * open ID from UserApi.fillLoginRecord, and passes everything to EventLogger.logEventWithParam.
 */
package app.user;

import app.report.EventLogger;
import app.report.ReportType;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.HashMap;
import java.util.Map;

public class LoginReporter
{    
    public static void reportLoginRequest(int retCode, String loginType, ePlatform platform) {
        reportLoginRequest(retCode, loginType, new HashMap(), platform);
    }

    public static void reportLoginRequest(int retCode, String loginType, Map additionals, ePlatform platform) {
        if(additionals == null) {
            additionals = new HashMap();
        }
        UserLoginRet ret = new UserLoginRet();
        UserApi.getInstance().fillLoginRecord(ret);
        // The caller's map is changed in place, and these three keys overwrite any entries of the
        // same name.
        additionals.put("loginType", loginType);
        additionals.put("offerid", ShellContext.getInstance().getOfferId());
        additionals.put("channel", ShellContext.getInstance().getChannelId());
        
        EventLogger.logEventWithParam("YSDK_User_Login_Request", retCode, "user login request", platform.val(), ret.open_id, additionals, System.currentTimeMillis(), true, ReportType.Default, "");
    }
}
