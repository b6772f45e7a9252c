/*
 * Static entry point to the user module. A lazily created singleton looks up the UserModule that
 * ModuleManager holds under "user" and forwards each call to it. If no such module exists, it logs
 * an init warning and returns a fallback instead. It also keeps a process-wide queue of inner
 * login listeners, which modules such as the beacon reporter add to, and a static helper that
 * reports role info as a user event. fillLoginRecord copies the real record only after onResume
 * has reached a module.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import app.storage.Logger2;
import app.util.ValueUtils;
import app.module.ModuleBase;
import app.module.ModuleManager;
import app.report.EventLogger;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UserApi {

    /**
     * Created in the static block. Listeners go in through addInnerListener, and getInnerListeners
     * hands out the queue itself.
     */
    private static volatile ConcurrentLinkedQueue innerListeners;
    /**
     * volatile, so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile UserApi instance;
    /**
     * Cached once getModule finds a UserModule. While it is null, each call repeats the lookup.
     */
    private UserModule module;
    /**
     * Set to true only by an onResume that reached a module, and never reset in this class.
     */
    private boolean resumed;

    static {
        instance = null;
        innerListeners = new ConcurrentLinkedQueue();
    }

    private UserApi() {
        this.module = null;
        this.resumed = false;
    }

    /**
     * The unlocked check avoids taking the lock once the instance exists. The check inside the
     * lock stops two threads from both creating one.
     */
    public static UserApi getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new map holding the seven role fields, with numbers as decimal strings, so a level
     * of 30 becomes "30". The extra map is merged over these fields, so an extra "roleLevel" entry
     * replaces the computed one. Any exception goes to EventLogger.logError instead of being
     * thrown.
     */
    public static void reportRoleInfo(String str, String str2, String str3, String str4, long j, long j2, long j3, HashMap hashMap) {
        try {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("zoneId", str);
            hashMap2.put("zoneName", str2);
            hashMap2.put("roleId", str3);
            hashMap2.put("roleName", str4);
            hashMap2.put("roleCTime", String.valueOf(j));
            hashMap2.put("roleLevel", String.valueOf(j2));
            hashMap2.put("roleLevelMTime", String.valueOf(j3));
            if (hashMap != null) {
                hashMap2.putAll(hashMap);
            }
            EventLogger.logUserEvent("YSDK_User_Role_Info", 0, "user role info", hashMap2, System.currentTimeMillis(), true);
        } catch (Exception e) {
            EventLogger.logError(null, e);
        }
    }

    public static boolean addInnerListener(UserLoginListener userLoginListener) {
        String str = "YSDK UserAPI";
        String str2;
        // Returns true only when the listener is actually added. A null listener or one already
        // present (judged by equals) is logged and gives false.
        if (userLoginListener == null || innerListeners == null) {
            str2 = "mInnerListener or innerListener is null";
        } else if (innerListeners.contains(userLoginListener)) {
            str2 = "add innerListener again";
        } else {
            Logger2.w(str, "add innerListener");
            innerListeners.add(userLoginListener);
            return true;
        }
        Logger2.w(str, str2);
        return false;
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers affect the registered set.
     */
    public static ConcurrentLinkedQueue getInnerListeners() {
        return innerListeners;
    }

    // The user module is looked up from the module manager on first use.
    private UserModule getModule() {
        if (this.module != null) {
            return this.module;
        }
        ModuleManager instance = ModuleManager.getInstance();
        if (instance != null) {
            ModuleBase module = instance.getModule("user");
            // A module of another type under "user" counts as absent. The field then stays null,
            // and the lookup runs again on the next call.
            if (module instanceof UserModule) {
                this.module = (UserModule) module;
            }
        }
        return this.module;
    }

    /**
     * Without a module this returns ePlatform.None. The other getters below follow the same
     * pattern with their own fallbacks: "" for the channel, false for switchUser, and
     * ePlatform.None for the start platform.
     */
    public ePlatform getLoginPlatform() {
        ePlatform eplatform = ePlatform.None;
        UserModule module = getModule();
        if (module != null) {
            return module.getLoginPlatform();
        }
        Logger2.i(" YSDK_LOGIN_QQ", ValueUtils.buildInitWarning("getLoginPlatform"));
        return eplatform;
    }

    public String getRegisterChannelId() {
        String str = "";
        UserModule module = getModule();
        if (module != null) {
            return module.getRegisterChannelId();
        }
        Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("getRegisterChannelId"));
        return str;
    }

    public void localLogin() {
        UserModule module = getModule();
        if (module != null) {
            module.localLogin();
        } else {
            Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("localLogin"));
        }
    }

    public void logout() {
        UserModule module = getModule();
        if (module != null) {
            module.logout();
        } else {
            Logger2.d("YSDK_LOGIN_CORE", ValueUtils.buildInitWarning("logout"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserModule module = getModule();
        if (module != null) {
            module.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger2.d(" YSDK_LOGIN_QQ", ValueUtils.buildInitWarning("onActivityResult"));
        }
    }

    public void onResume(Activity activity) {
        UserModule module = getModule();
        if (module != null) {
            module.onResume(activity);
            // Set only after the module has handled the resume. Without a module the flag stays
            // false, and fillLoginRecord keeps producing its failure record.
            this.resumed = true;
        } else {
            Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("onResume"));
        }
    }

    public void handleIntent(Intent intent) {
        UserModule module = getModule();
        if (module != null) {
            module.handleIntent(intent);
        } else {
            Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("handleIntent"));
        }
    }

    public void login(ePlatform platform) {
        Logger2.i("YSDK_DOCTOR", "login");
        UserModule module = getModule();
        if (module != null) {
            module.login(platform);
        } else {
            Logger2.d("YSDK_LOGIN_CORE", ValueUtils.buildInitWarning("login"));
        }
    }

    public void queryUserInfo(ePlatform platform, UserRelationListener userRelationListener) {
        UserModule module = getModule();
        if (module != null) {
            module.queryUserInfo(platform, userRelationListener);
        } else {
            Logger2.d(" YSDK_LOGIN_QQ", ValueUtils.buildInitWarning("queryUserInfo"));
        }
    }

    public void setUserListener(UserListener userListener) {
        Logger2.i("YSDK_DOCTOR", "setUserListener");
        UserModule module = getModule();
        if (module != null) {
            module.setUserListener(userListener);
        } else {
            Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("setUserListener"));
        }
    }

    public void notifyLoginAsync(UserLoginRet loginRet) {
        UserModule module = getModule();
        if (module != null) {
            module.notifyLoginAsync(loginRet);
        } else {
            Logger2.d("YSDK_LOGIN_CORE", ValueUtils.buildInitWarning("notifyLoginAsync"));
        }
    }

    public boolean switchUser(boolean z) {
        UserModule module = getModule();
        if (module != null) {
            return module.switchUser(z);
        }
        Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("switchUser"));
        return false;
    }

    public void autoLogin() {
        UserModule module = getModule();
        if (module != null) {
            module.autoLogin();
        } else {
            Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("autoLogin"));
        }
    }

    public ePlatform getStartPlatform() {
        ePlatform eplatform = ePlatform.None;
        UserModule module = getModule();
        if (module != null) {
            return module.getStartPlatform();
        }
        Logger2.d(" YSDK_LOGIN_QQ", ValueUtils.buildInitWarning("getStartPlatform"));
        return eplatform;
    }

    /**
     * Fills the caller's object in place and returns its platform. If onResume has not been
     * called, or no module exists, it sets ret to 1, flag to 3100 and the platform to None; only
     * the first case also sets msg. For example, a call before onResume returns
     * ePlatform.None.val().
     */
    public int fillLoginRecord(UserLoginRet loginRet) {
        if (this.resumed) {
            UserModule module = getModule();
            if (module != null) {
                // Copies the module's record into the caller's object, so the returned platform is
                // the one from that record.
                loginRet.copy(module.getLoginRecord());
            } else {
                Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("getLoginRecord"));
                loginRet.platform = ePlatform.None.val();
                loginRet.ret = 1;
                loginRet.flag = 3100;
            }
        } else {
            Logger2.d("YSDK UserAPI", "YSDKApi.onResume hava not beed called");
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.platform = ePlatform.None.val();
            loginRet.msg = "YSDKApi.onResume hava not beed called";
        }
        return loginRet.platform;
    }

    public void onPause(Activity activity) {
        UserModule module = getModule();
        if (module != null) {
            module.onPause(activity);
        } else {
            Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("onPause"));
        }
    }

    /**
     * Unlike fillLoginRecord, this ignores the resumed flag and returns whatever the module gives.
     * Without a module it returns a new record with only ret set to 1.
     */
    public UserLoginRet getLoginRecord() {
        UserLoginRet loginRet;
        UserModule module = getModule();
        if (module != null) {
            loginRet = module.getLoginRecord();
        } else {
            Logger2.d("YSDK UserAPI", ValueUtils.buildInitWarning("getLoginRecord"));
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
        }
        return loginRet;
    }
}
