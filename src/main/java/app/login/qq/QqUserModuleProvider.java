/*
 * Lazily created singleton giving callers access to the QQ login module. Each call looks up the
 * module registered as "user_qq" in ModuleManager, caches it once found, and forwards to it
 * through LoginPlatform. When the module is missing, most calls log an init warning and return
 * null, false or an error record. loginWithCloudRecord has no such fallback, so the module must be
 * registered before it is called.
 */
package app.login.qq;

import app.module.ModuleBase;
import app.module.ModuleManager;
import app.storage.Logger2;
import app.util.ValueUtils;
import user.platform.LoginPlatform;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public class QqUserModuleProvider {
    /**
     * volatile so another thread never sees a partly built instance through the unlocked first
     * check.
     */
    private static volatile QqUserModuleProvider instance;
    private LoginPlatform qqUserModule;

    private QqUserModuleProvider() {
    }

    public static QqUserModuleProvider getInstance() {
        // The outer check skips the lock once created; the inner one stops two threads that both
        // passed it from each creating an instance.
        if (instance == null) {
            synchronized (QqUserModuleProvider.class) {
                if (instance == null) {
                    instance = new QqUserModuleProvider();
                }
            }
        }

        return instance;
    }

    private LoginPlatform getQqUserModule() {
        // Only a found module is cached; a miss is retried on the next call.
        if (qqUserModule != null) {
            return qqUserModule;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (null != moduleManager) {
            ModuleBase module = moduleManager.getModule("user_qq");
            Logger2.info("YSDK.QQApi", "user_qq");
            // A module under that name that is not a LoginPlatform is ignored, leaving null.
            if (module instanceof LoginPlatform) {
                this.qqUserModule = (LoginPlatform) module;
            }
        }
        return qqUserModule;
    }

    public UserLoginRet getLoginRet() {
        LoginPlatform tmpUserModule = getQqUserModule();
        if (tmpUserModule != null) {
            // Returns the wakeup record; getLoginRecord returns the stored one.
            return tmpUserModule.getLocalLoginRet();
        }
        Logger2.info(" YSDK_LOGIN_QQ", ValueUtils.buildInitWarning("getLaunchRecord"));
        return null;
    }

    public WakeupRet handleIntent(Intent intent) {
        LoginPlatform tmpUserModule = getQqUserModule();
        if (tmpUserModule != null) {
            return tmpUserModule.handleWakeupIntent(intent);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", ValueUtils.buildInitWarning("handleIntent"));
            return null;
        }
    }

    public void queryUserInfo(UserRelationListener listener) {
        LoginPlatform tmpUserModule = getQqUserModule();
        if (tmpUserModule != null) {
            tmpUserModule.queryRelation(listener);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", ValueUtils.buildInitWarning("queryUserInfo"));
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginPlatform tmpUserModule = getQqUserModule();
        if (tmpUserModule != null) {
            return tmpUserModule.onActivityResult(requestCode, resultCode, data);
        }
        Logger2.error(" YSDK_LOGIN_QQ", ValueUtils.buildInitWarning("onActivityResult"));
        return false;
    }

    public UserLoginRet getLoginRecord() {

        UserLoginRet ret;
        LoginPlatform loginPlatform = getQqUserModule();
        if (loginPlatform != null) {
            ret = loginPlatform.getLoginRet();
        } else {
            // No module: ret 1 and flag 1005 instead of null.
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 1005;
        }

        return ret;
    }

    public void loginWithCloudRecord(QqUserLoginRet mLoginRet) {

        LoginPlatform loginPlatform = getQqUserModule();
        // The module found by getQqUserModule is used directly, with no null fallback.
        Logger2.info("YSDK_CG_LOGIN", "loginWithCloudRecord " +
                loginPlatform.toString());
        loginPlatform.setLoginRecord(mLoginRet);
    }
}
