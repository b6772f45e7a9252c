/*
 * Builds a login record straight from the cloud parameters, with no network call, and hands it to
 * the QQ or WX module's cloud-record login. Records are marked successful (ret 0, flag 0) up
 * front. The LoginCallback hears only of invalid parameters (103104) or an unsupported platform
 * (8004).
 */
package app.login.strategy;

import app.cloud.loader.CGInfo;
import app.cloud.loader.LoginAction;
import app.cloud.loader.LoginCallback;
import app.login.qq.QqUserLoginRet;
import app.login.qq.QqUserModuleProvider;
import app.wxuser.WxLoginHelper;
import app.wxuser.WxUserLoginRet;

public class PlatformLogin implements LoginAction {

    private void loginQq(CGInfo cgInfo) {

        final QqUserLoginRet qqUserLoginRet = new QqUserLoginRet();
        qqUserLoginRet.ret = 0;
        qqUserLoginRet.flag = 0;
        qqUserLoginRet.open_id = cgInfo.getCloudUserId();
        qqUserLoginRet.payToken = cgInfo.getPayToken();
        qqUserLoginRet.accessToken = cgInfo.getCloudUserToken();
        qqUserLoginRet.create_timestamp = System.currentTimeMillis();
        // Both QQ tokens share one expiry, 3600 × 144 = 518,400 s after creation. Example:
        // create_timestamp 1,000,000,000 ms gives 1,000,000 + 518,400 = 1,518,400 s.
        // QqUserModule's day-early access check then gives flag 101001 from 5 days on.
        qqUserLoginRet.accessTokenExpire = qqUserLoginRet.payTokenExpire =
                (qqUserLoginRet.create_timestamp / 1000L)  + 3600L * 144L;
        qqUserLoginRet.pf = "";
        qqUserLoginRet.pf_key = "";

        QqUserModuleProvider
                .getInstance()
                .loginWithCloudRecord(qqUserLoginRet);
    }

    private void loginWx(CGInfo cgInfo) {
        final WxUserLoginRet loginRet = new WxUserLoginRet();
        loginRet.ret = 0;
        loginRet.flag = 0;
        loginRet.open_id = cgInfo.getCloudUserId();
        loginRet.accessToken = cgInfo.getCloudUserToken();
        loginRet.refreshToken = cgInfo.getRefreshToken();
        loginRet.create_timestamp = System.currentTimeMillis();
        // A fixed 7200 rather than a time derived from create_timestamp as on the QQ path.
        loginRet.accessTokenExpire = 7200L;//2h
        loginRet.pf = "";
        loginRet.pf_key = "";

        WxLoginHelper.getInstance().loginWithCloudRecord(loginRet);
    }

    private void dispatchLogin(CGInfo cgInfo, LoginCallback callback) {

        switch (cgInfo.getPlatform()) {
            case WX :
                loginWx(cgInfo);
                break;
            case QQ :
                loginQq(cgInfo);
                break;
            // Any platform besides WX and QQ.
            default: {
                callback.onError(8004,
                        "no support this platform:" + cgInfo.getPlatform().pfStr());
            }
        }
    }

    @Override
    public void login(CGInfo cgInfo, LoginCallback callback) {
        if (!CGInfo.isValid(cgInfo)) {
            callback.onError(103104, "free login params invalid");
            return;
        }

        dispatchLogin(cgInfo, callback);
    }
}
