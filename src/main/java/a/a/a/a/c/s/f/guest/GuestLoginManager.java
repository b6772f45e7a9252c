/*
 * Forwards guest login, logout, listener registration and login-record queries to the module
 * registered as "user_guest", through a lazily created single instance. Each public method
 * resolves that module first. When no LoginPlatform is found, login and logout log an error and
 * setUserListener logs at debug level. In that case getLoginRecord returns a failure record
 * instead.
 */
package a.a.a.a.c.s.f.guest;

import app.module.ModuleBase;
import app.module.ModuleManager;
import app.storage.Logger2;
import app.util.ValueUtils;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import user.platform.LoginPlatform;

/**
 * 游客登录管理类
 */
public class GuestLoginManager {
    /**
     * Set only after a lookup finds a LoginPlatform. While it stays null, every call repeats the
     * ModuleManager lookup, so a module registered later is still picked up.
     */
    private LoginPlatform module;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static GuestLoginManager instance = null;

    private LoginPlatform getModule() {
        if (module != null) {
            return module;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase moduleBase = moduleManager.getModule("user_guest");
            // The instanceof check also rejects a null result, so an absent or wrongly typed
            // module leaves the field untouched.
            if (moduleBase instanceof LoginPlatform) {
                module = (LoginPlatform) moduleBase;
            }
        }

        return module;
    }

    private GuestLoginManager() {
    }

    /**
     * 得到实例
     *
     * @return GuestLoginManager
     */
    public static GuestLoginManager getInstance() {
        if (instance == null) {
            synchronized (GuestLoginManager.class) {
                if (instance == null) {
                    instance = new GuestLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注销登录记录
     */
    public void logout() {
        LoginPlatform module = getModule();
        if (module != null) {
            module.clearLoginRecord();
        } else {
            Logger2.error("YSDK_LOGIN_GUEST", ValueUtils.buildInitWarning("logout"));
        }
    }

    /**
     * 设置监听
     *
     * @param listener UserListener
     */
    public void setUserListener(UserListener listener) {
        LoginPlatform module = getModule();
        if (module != null) {
            module.setUserListener(listener);
        } else {
            Logger2.debug("YSDK_LOGIN_GUEST", ValueUtils.buildInitWarning("setUserListener"));
        }
    }

    /**
     * 得到登录记录
     *
     * @return UserLoginRet
     */
    public UserLoginRet getLoginRecord() {
        UserLoginRet ret;
        LoginPlatform module = getModule();
        if (module != null) {
            ret = module.getLoginRet();
        } else {
            // When no module is found, callers get this record (ret 1, flag 1005) rather than
            // null.
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 1005;
        }
        return ret;
    }

    /**
     * 登录
     */
    public void login() {
        LoginPlatform module = getModule();
        if (module != null) {
            module.login();
        } else {
            Logger2.error("YSDK_LOGIN_GUEST", ValueUtils.buildInitWarning("login"));
        }
    }
}
