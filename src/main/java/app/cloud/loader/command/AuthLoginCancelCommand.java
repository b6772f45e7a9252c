/*
 * Turns a hex-encoded JSON payload about a cancelled or failed authorization login into a failed
 * login result for the app. The constructor decodes the hex, and execute posts reportCancel to the
 * current activity's UI thread. reportCancel parses loginState and loginChannel, maps them to a
 * platform and an error code, passes the result to UserApi.notifyLoginAsync and logs a login-fail
 * event. If no activity is available, nothing runs.
 */
package app.cloud.loader.command;

import android.app.Activity;
import android.text.TextUtils;

import app.crypto.HexUtils2;
import app.report.EventLogger;
import app.report.ReportType;
import app.storage.Logger2;
import app.user.UserApi;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;

import org.json.JSONObject;

public class AuthLoginCancelCommand extends BaseCommand {

    /**
     * Holds the decoded JSON text, which is parsed only when execute runs and not in the
     * constructor.
     */
    private String payload;

    public AuthLoginCancelCommand(String data) {
        super(data);

        String unhexString = HexUtils2.hexToString(data);
        this.payload = unhexString;
        Logger2.info("YSDK_CG_LOGIN", "AuthLoginCancelOrFailCommand " + payload);
    }

    @Override
    public void execute() {
        // If there is no activity, the command is dropped without any log.
        Activity activity = ShellContext.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AuthLoginCancelCommand.this.reportCancel();
                }
            });
        }
    }

    /**
     * Any exception from building, notifying or logging is logged and swallowed, so the caller
     * never sees a failure.
     */
    private void reportCancel() {
        try {
            AuthLoginCancelResponse serviceResponse = AuthLoginCancelResponse.parse(payload);
            UserLoginRet userLoginRet = new UserLoginRet();
            // Channel 0 maps to QQ, 1 to WX, and anything else to None; for example, loginChannel
            // 1 with loginState 0 gives WX with error code 2002.
            userLoginRet.platform = serviceResponse.getPlatform().val();
            userLoginRet.ret = serviceResponse.getErrorCode();
            userLoginRet.setLoginType(0);
            userLoginRet.flag = 8005;
            userLoginRet.msg = "auth login cancel or fail";

            UserApi.getInstance().notifyLoginAsync(userLoginRet);

            // The timestamp passed here is in seconds, while CgInitCommand passes milliseconds;
            // open_id is not set anywhere in this method.
            EventLogger.logLoginFail(userLoginRet.ret,
                    "auth login cancel or fail",
                    userLoginRet.platform,
                    userLoginRet.open_id, null,
                    System.currentTimeMillis() / 1000,
                    true, ReportType.Default, "");

            Logger2.info("YSDK_CG_LOGIN", "execute finish");
        } catch (Exception e) {
            Logger2.log("YSDK_CG_LOGIN", "AuthLoginCancelOrFailCommand execute fail." + e.getMessage());
        }
    }

    private static class AuthLoginCancelResponse {

        /**
         * Shared fallback whose loginState and loginChannel are both 0, so an empty or unparseable
         * payload is read as a cancelled QQ login with code 1001.
         */
        private static final AuthLoginCancelResponse EMPTY = new AuthLoginCancelResponse();

        int loginState;

        //0qq, 1wx
        int loginChannel;


        /**
         * optInt returns 0 for a missing or non-numeric key, so a payload without loginState is
         * treated as cancelled.
         */
        public static AuthLoginCancelResponse parse(String payload) {
            if (TextUtils.isEmpty(payload)) {
                return EMPTY;
            }

            try {
                AuthLoginCancelResponse serviceResponse = new AuthLoginCancelResponse();
                JSONObject object = new JSONObject(payload);
                String guid = object.optString("guid");
                String errMsg = object.optString("errMsg");
                String yybOpenId = object.optString("yybOpenId");
                serviceResponse.loginState = object.optInt("loginState");
                int errCode = object.optInt("errCode");
                serviceResponse.loginChannel = object.optInt("loginChannel");
                return serviceResponse;

            } catch (Exception e) {
                Logger2.info("YSDK_CG_LOGIN", "AuthLoginCancelOrFailResponse parse fail." + e.getMessage());
            }

            return EMPTY;
        }

        public boolean isLoggedIn() {
            return loginState == 1;
        }

        public boolean isCancelled() {
            return loginState == 0;
        }

        /**
         * On channel 0, cancelled gives 1001 and state 1 gives 1002; on channel 1 they give 2002
         * and 2004. Any other state or channel gives -1, for example loginState 2 on channel 0.
         */
        public int getErrorCode() {
            if (loginChannel == 0) {
                if (isCancelled()) {
                    return 1001;
                } else if (isLoggedIn()) {
                    return 1002;
                }
            } else if (loginChannel == 1) {
                // 微信登录
                if (isCancelled()) {
                    return 2002;
                } else if (isLoggedIn()) {
                    return 2004;
                }
            }
            return -1;
        }

        public ePlatform getPlatform() {
            if (loginChannel == 0) {
                return ePlatform.QQ;
            } else if (loginChannel == 1) {
                return ePlatform.WX;
            } else {
                return ePlatform.None;
            }
        }
    }
}
