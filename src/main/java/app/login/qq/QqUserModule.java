/*
 * Serves QQ login from the last stored login record rather than from an interactive sign-in.
 * login() and setLoginRecord post messages to a handler on the shell's looper, and that handler
 * answers the registered UserListener with getLoginRet(); queryRelation goes the same way for the
 * user's own info. The stored record is cached in localLoginRet, read from the database on first
 * use and replaced when a cloud record is saved. Wakeup intents build a separate record in
 * wakeupLoginRet, returned by getLocalLoginRet. init2 must run before login, queryRelation or
 * setLoginRecord, and a listener must be set before login notices go out.
 */
package app.login.qq;

import app.module.ModuleBase;
import app.storage.Logger2;
import app.util.StringUtils;
import app.util.ValueUtils;
import pritedor.db.QQUserDao;
import user.platform.LoginPlatform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.ShellContext;

public class QqUserModule extends ModuleBase implements LoginPlatform {
    /**
     * Set in init2 to the same handler as messageHandler; login() posts through it.
     */
    private Handler loginHandler = null;
    private Handler messageHandler = null;
    /**
     * Set by setUserListener; gets every login notice and any relation notice that has no explicit
     * listener.
     */
    private UserListener userListener = null;
    /**
     * Cached stored record, null until first read from the database or saved; getQqUserLoginRet
     * rewrites its ret and flag on every call.
     */
    private QqUserLoginRet localLoginRet = null;

    /**
     * Record built from the last QQ wakeup intent; it stays null until one is handled and is
     * returned only by getLocalLoginRet.
     */
    private QqUserLoginRet wakeupLoginRet = null;

    public QqUserModule() {
        // QqUserModuleProvider finds this module by this exact name, so the two must match.
        moduleName = "user_qq";
        Logger2.info("YSDK_DOCTOR", "new QQUserModule");
    }

    @Override
    public void init2() {
        Logger2.info("YSDK_USER_QQ", "QQUserModule init start");
        // Bound to looper 0 of ShellContext, so every notice runs on that thread rather than on
        // the caller's.
        messageHandler = new Handler(ShellContext.getInstance().getLooper(0)) {
            @Override
            public void handleMessage(Message msg) {
                // 1 login with the stored record, 4 relation query (listener in obj), 6 cloud record
                // saved
                if (msg.what == 4) {
                    notifyRelation((UserRelationListener) msg.obj);
                } else if (msg.what == 1 || msg.what == 6) {
                    // A saved cloud record (6) is reported through getLoginRet, which by then
                    // reads the record saveLoginRet just cached.
                    userListener.OnLoginNotify(getLoginRet());
                }
            }
        };
        loginHandler = messageHandler;
    }

    /**
     * The QQ user's own info from the stored record: its open id and nick name, or flag 3201 when
     * no one is stored. An explicit listener gets it; otherwise the module listener does.
     */
    private void notifyRelation(UserRelationListener listener) {
        QqUserLoginRet record = getQqUserLoginRet();
        UserRelationRet relationRet = new UserRelationRet();
        relationRet.platform = 1;
        relationRet.info_type = 1;
        // The record comes from getQqUserLoginRet, so the first query may read the database, and
        // it re-stamps the cached record's ret and flag as a side effect.
        if (StringUtils.isEmpty(record.open_id)) {
            relationRet.ret = 1;
            relationRet.flag = 3201;
        } else {
            PersonInfo person = new PersonInfo();
            person.openId = record.open_id;
            person.nickName = record.nick_name;
            relationRet.persons.add(person);
        }
        // The explicit listener is the one queryRelation carried in msg.obj.
        if (listener != null) {
            listener.OnRelationNotify(relationRet);
        } else {
            userListener.OnRelationNotify(relationRet);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info("YSDK_USER_QQ", "onActivityResult requestCode:" + requestCode);
        Logger2.info("YSDK_USER_QQ", "onActivityResult resultCode:" + resultCode);
        // Only logs and reports the result as not handled.
        return false;
    }

    @Override
    public UserLoginRet getLocalLoginRet() {
        // The wakeup record, not the stored one; null when no QQ wakeup intent has been handled.
        return wakeupLoginRet;
    }

    @Override
    public void clearLoginRecord() {
        // Only logs; localLoginRet and the database record stay as they are.
        Logger2.info("YSDK_DOCTOR", "QQ OK-logout");
    }

    @Override
    public WakeupRet handleWakeupIntent(Intent intent) {
        Logger2.info("YSDK_DOCTOR", "QQ handleIntent");
        if (intent == null) {
            return null;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        String platform;
        String platformId = bundle.getString("platformId");
        // A non-empty "platformId" wins over "platform".
        if (StringUtils.isEmpty(platformId)) {
            platform = bundle.getString("platform");
        } else {
            platform = platformId;
        }

        // Example: no platformId and platform "qq_m" builds a wakeup; otherwise any non-empty
        // "current_uin" does; with neither, null means the intent is not QQ's.
        if ("qq_m".equals(platform)) {
            return buildWakeupRet(intent);
        }
        String curOpenId = bundle.getString("current_uin");
        if (!StringUtils.isEmpty(curOpenId)) {
            return buildWakeupRet(intent);
        }

        return null;
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger2.info("YSDK_DOCTOR", "QQ OK-setUserListener");
        this.userListener = listener;
    }

    @Override
    public void setLoginRecord(UserLoginRet uLoginRet) {
        Logger2.info("YSDK_CG_LOGIN", "loginWithCloudRecord");
        // A record of another type is not saved; the listener is told ret -1, flag 3100, at once
        // on the caller's thread.
        if (!(uLoginRet instanceof QqUserLoginRet)) {
            Logger2.error("YSDK_CG_LOGIN", "userLoginRet type error");
            QqUserLoginRet qqUserLoginRet = new QqUserLoginRet();
            qqUserLoginRet.ret = -1;
            qqUserLoginRet.flag = 3100;
            userListener.OnLoginNotify(qqUserLoginRet);
        } else {
            QqUserLoginRet qqUserLoginRet = (QqUserLoginRet) uLoginRet;
            loginWithCloudRecordInner(qqUserLoginRet);
        }
    }

    @Override
    public void queryRelation(UserRelationListener obj) {
        Logger2.info("YSDK_USER_QQ", "QQ OK-queryUserInfo");
        // The listener travels in obj so the handler can route the answer to it instead of
        // userListener.
        Message qqUiMesInfo = messageHandler.obtainMessage(4);
        qqUiMesInfo.obj = obj;
        messageHandler.sendMessage(qqUiMesInfo);
    }

    @Override
    public UserLoginRet getLoginRet() {
        Logger2.info("YSDK_USER_QQ", "QQ OK-getLoginRecord");
        Logger2.info("YSDK.UserModule", "getLoginRecord");
        // Each call goes through the expiry check, so ret and flag reflect the current time.
        return toUserLoginRet(getQqUserLoginRet());
    }

    @Override
    public void login() {
        Logger2.info("YSDK_DOCTOR", "QQ OK-login");
        Message qqUiMesInfo = new Message();
        qqUiMesInfo.what = 1;
        // Answered later on the handler thread, not inside this call.
        loginHandler.sendMessage(qqUiMesInfo);
    }

    private QqUserLoginRet getQqUserLoginRet() {
        Logger2.info("YSDK_USER_QQ", "getQQUserLoginRet");
        if (localLoginRet == null) {

            Logger2.info("YSDK.UserModule", "qqUserModule getLoginRecord == null");
            // Loaded only once; later calls reuse the cache until saveLoginRet replaces it.
            localLoginRet = readLastLoginRet();
            Logger2.info("YSDK.UserModule", "qqUserModule mLocalLoginRet= " + localLoginRet.open_id);

        }
        // Seconds, matching expiries set from currentTimeMillis()/1000 in buildWakeupRet and
        // PlatformLogin.
        long now = System.currentTimeMillis() / 1000;
        // The access token counts as expired 86,400 s early and the pay token 43,200 s early; the
        // access token is checked first. Example: access expiring at now+3600 gives flag 101001;
        // access at now+2 days and pay at now+10 h gives 101002.
        if (now > localLoginRet.accessTokenExpire - 60 * 60 * 24) {
            Logger2.info("YSDK.UserModule", "getLoginRecord 2");
            localLoginRet.ret = 1;
            localLoginRet.flag = 101001;
        } else if (now > localLoginRet.payTokenExpire - 60 * 60 * 12) {
            Logger2.info("YSDK.UserModule", "getLoginRecord 3");
            localLoginRet.ret = 1;
            localLoginRet.flag = 101002;
        } else {
            Logger2.info("YSDK.UserModule", "getLoginRecord 4");
            // Both tokens have enough time left.
            localLoginRet.ret = 0;
            localLoginRet.flag = 0;
        }
        Logger2.info("YSDK_USER_QQ", "getQQUserLoginRet：" + localLoginRet.flag);
        return localLoginRet;
    }

    private UserLoginRet toUserLoginRet(QqUserLoginRet qqLoginRet) {
        Logger2.info("YSDK_USER_QQ", "QQUserLoginRet2UserLoginRet");
        // Base fields come from the SDK's UserLoginRet constructor; the tokens are appended to its
        // list as type 1 (access) and type 2 (pay), each with its expiry.
        UserLoginRet userLoginRet = new UserLoginRet(qqLoginRet);
        userLoginRet.platform = 1;
        if (qqLoginRet != null) {
            UserToken token = new UserToken();
            token.type = 1;
            token.value = qqLoginRet.accessToken;
            token.expiration = qqLoginRet.accessTokenExpire;
            userLoginRet.token.add(token);

            UserToken pay_token = new UserToken();
            pay_token.type = 2;
            pay_token.value = qqLoginRet.payToken;
            pay_token.expiration = qqLoginRet.payTokenExpire;
            userLoginRet.token.add(pay_token);
        }
        return userLoginRet;
    }

    private void loginWithCloudRecordInner(QqUserLoginRet qqUserLoginRet) {
        Logger2.info("YSDK_CG_LOGIN", "loginWithCloudRecordInner");

        // Saved before message 6 is posted, so the handler's getLoginRet sees the new record.
        saveLoginRet(qqUserLoginRet);
        Logger2.info("YSDK_DOCTOR", "QQ OK-loginWithCloudRecordInner");
        Message qqUiMesInfo = new Message();
        qqUiMesInfo.what = 6;
        messageHandler.sendMessage(qqUiMesInfo);
    }

    private WakeupRet buildWakeupRet(Intent intent) {

        Bundle bundle = intent.getExtras();
        String openId = bundle.getString("openid");
        // "openid" is preferred, with "current_uin" as fallback.
        if (StringUtils.isEmpty(openId)) {
            openId = bundle.getString("current_uin");
        }
        WakeupRet wakeupRet = new WakeupRet();
        wakeupRet.platform = 1;
        wakeupRet.open_id = openId;
        // All intent extras travel on as key-value pairs.
        wakeupRet.ext_info = ValueUtils.bundleToKvPairs(bundle);

        QqUserLoginRet ret = new QqUserLoginRet();
        ret.platform = 1;
        ret.open_id = openId;
        String atoken = bundle.getString("atoken");
        String ptoken = bundle.getString("ptoken");
        // Tokens are filled only when both are present; otherwise the record keeps empty tokens
        // and zero expiries. Example expiries: access now+7,776,000 s (90 days), pay now+518,400 s
        // (6 days).
        if (!StringUtils.isEmpty(atoken) && !StringUtils.isEmpty(ptoken)) {
            long curTime = System.currentTimeMillis() / 1000L;
            ret.flag = 103002;
            ret.accessToken = atoken;
            ret.accessTokenExpire = curTime + 90 * 24 * 60 * 60;
            ret.payToken = ptoken;
            ret.payTokenExpire = curTime + 6 * 24 * 60 * 60;
            ret.ret = 0;
            ret.flag = 0;
        }
        String pfKey = bundle.getString("pfKey");
        if (!StringUtils.isEmpty(pfKey)) {
            ret.pf_key = pfKey;
        }
        // Replaces any earlier wakeup record.
        this.wakeupLoginRet = ret;
        return wakeupRet;
    }

    private void saveLoginRet(QqUserLoginRet mLoginRet) {
        Logger2.info("YSDK_USER_QQ", "save QQUserLoginRet To DB");
        // Cached in memory first, so later reads in this process skip the database.
        this.localLoginRet = mLoginRet;
        QQUserDao.saveUser(mLoginRet);
    }

    private QqUserLoginRet readLastLoginRet() {
        Logger2.info("YSDK_USER_QQ", "read Last QQUserLoginRet Form DB");
        return QQUserDao.getLatestUser();
    }
}
