/*
 * Runs in-game logins for cloud sessions, split by platform. QQ sends the session's code to the
 * server and passes the returned record to QqUserModuleProvider.loginWithCloudRecord, which saves
 * it and notifies the QQ module's listener. WX builds a record around the proxy code and hands it
 * to WxLoginHelper. Results reach the app through those modules; the LoginCallback here hears only
 * of errors.
 */
package app.login.strategy;

import app.cloud.loader.CGInfo;
import app.cloud.loader.LoginAction;
import app.cloud.loader.LoginCallback;
import app.login.qq.QqUserLoginRet;
import app.login.qq.QqUserModuleProvider;
import app.storage.Logger2;
import app.wxuser.WxLoginHelper;
import app.wxuser.WxUserLoginRet;

import cloud.almetro.api.QqCodeLoginRequest;
import cloud.almetro.api.QqCodeLoginResponse;

import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;

public class GameInnerLogin implements LoginAction {

    private void loginQqGameInner(CGInfo cgInfo) {
        Logger2.info("YSDK_CG_LOGIN", "handleQQGameInnerLogin");
        QqCodeLoginRequest request = new QqCodeLoginRequest(
                cgInfo,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object result) {
                        handleResult((QqCodeLoginResponse) result);
                    }

                    public void handleResult(final QqCodeLoginResponse response) {
                        QqUserLoginRet qqUserLoginRet = response.toAuthResult();
                        // Runs on the response thread; the QQ module saves the record and posts
                        // its notice to its own handler thread.
                        QqUserModuleProvider.getInstance().loginWithCloudRecord(qqUserLoginRet);
                    }
                });
        RequestManager.getInstance().enqueue(request);
    }

    private void loginWx(CGInfo cgInfo) {
        WxUserLoginRet loginRet = new WxUserLoginRet();
        loginRet.ret = 0;
        loginRet.flag = 0;
        // No open id or tokens are set; the record carries only the proxy code, a millisecond
        // timestamp and empty pf fields.
        loginRet.wxCode = cgInfo.getProxyCode();
        loginRet.create_timestamp = System.currentTimeMillis();
        loginRet.pf = "";
        loginRet.pf_key = "";

        WxLoginHelper.getInstance().loginWithCloudRecord(loginRet);
    }

    private void dispatchLogin(CGInfo cgInfo, LoginCallback callback) {

        switch (cgInfo.getPlatform()) {
            case QQ :
                loginQqGameInner(cgInfo);
                break;
            case WX :
                loginWx(cgInfo);
                break;
            default :
                // 8004 covers every platform other than QQ and WX.
                callback.onError(8004,
                        "no support this platform:" + cgInfo.getPlatform().pfStr());
                break;
        }
    }

    @Override
    public void login(CGInfo cgInfo, LoginCallback callback) {
        if (!CGInfo.isValid(cgInfo)) {
            // Invalid parameters give 103104 here, not the 103102 used by CloudRecordLogin.
            callback.onError(103104, "free login params invalid");
            return;
        }
        Logger2.info("YSDK_CG_LOGIN", "gameInner login");

        dispatchLogin(cgInfo, callback);
    }
}
