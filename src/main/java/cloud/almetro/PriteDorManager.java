/*
 * Holds the process-wide login state for a cloud-game launch and connects the YSDK user callbacks
 * to a session module that it looks up by name. setLoginInfo parses the raw launch payload into a
 * CGInfo, stores it along with the derived cloud user id, and hands it to the session module. The
 * validity checks and setupCGLoginInfo then read that stored CGInfo. loginBeforeCheck records the
 * platform, and OnLoginNotify later writes that platform onto each login result before forwarding
 * it. All state lives in fields of one lazily created instance, with no locking beyond its
 * creation.
 */
package cloud.almetro;

import app.storage.Logger2;
import app.module.ModuleBase;
import app.module.ModuleManager;
import app.cloud.loader.CGInfo;
import app.cloud.loader.CGInfoParser;
import app.cloud.loader.CGLogger;
import app.cloud.loader.LoginModes;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;
import com.tencent.ysdk.shell.framework.ShellContext;

import user.platform.SessionCallback;

public class PriteDorManager implements UserListener, IFreeLoginUserApi {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance that
     * another thread created.
     */
    private static volatile PriteDorManager instance = null;

    private UserListener listener;

    private ePlatform loginPlatform;
    private SessionCallback cloudInterface;
    private CGInfo cloudLoginInfo;
    private String loginInfo;
    private UserLoginRet loginRet;

    /**
     * Starts with the QQ platform and an empty CGInfo, so the validity checks have a non-null
     * CGInfo to read before any payload arrives.
     */
    private PriteDorManager() {
        loginPlatform = ePlatform.QQ;
        cloudLoginInfo = CGInfo.empty();
    }

    /**
     * A found module is cached. A missing ModuleManager, a missing module, or a module that does
     * not implement SessionCallback returns null, and the lookup runs again on the next call.
     */
    private SessionCallback getCloudInterface() {
        if (cloudInterface != null) {
            return cloudInterface;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase module = moduleManager.getModule("user_free_login");
            if (module instanceof SessionCallback) {
                cloudInterface = (SessionCallback) module;
            }
        }
        return cloudInterface;
    }

    public static PriteDorManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PriteDorManager.class) {
                if (instance == null) {
                    instance = new PriteDorManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // The result is kept so a later loginBeforeCheck can pass it on. Its platform is
        // overwritten with the value set through setPlatform, and left as received when none was
        // set.
        loginRet = ret;
        if (ret != null && platform != null) {
            ret.platform = platform.val();
        }

        Logger2.debug("YSDK_LOGIN", "OnLoginNotify>>>");
        if (listener != null) {
            listener.OnLoginNotify(ret);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        if (listener != null) {
            listener.OnRelationNotify(ret);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        if (listener != null) {
            listener.OnWakeupNotify(ret);
        }
    }

    @Override
    public String getLoginInfo() {
        return loginInfo;
    }

    @Override
    public ePlatform getLoginPlatformFormInfo() {
        return loginPlatform;
    }

    @Override
    public boolean isCloudEnv() {
        return false;
    }

    @Override
    public boolean isCloudLaunchInfoValid() {
        return CGInfo.isValid(cloudLoginInfo) && LoginModes.isSupportedMode(cloudLoginInfo.getLoginMode());
    }

    @Override
    public boolean isDebug() {
        return ShellContext.getInstance().isDebugMode();
    }

    @Override
    public int loginBeforeCheck(ePlatform platform, UserLoginRet loginRet) {
        // The platform stored here is the one OnLoginNotify later writes into incoming results.
        this.setPlatform(platform);

        // copy is called on the caller's object with the last result kept by OnLoginNotify, which
        // is still null if no notification has arrived.
        if (loginRet != null) {
            loginRet.copy(this.loginRet);
        }

        Logger2.debug("YSDK_LOGIN", "loginBeforeCheck return");
        // Returns the platform field of the caller's object after the copy, or 0 when no object
        // was passed.
        return loginRet != null ? loginRet.platform : 0;
    }

    @Override
    public void sendGameEvent(String event) {
        SessionCallback cgUserInterface = getCloudInterface();
        if (cgUserInterface == null) {
            Logger2.error("YSDK", "sendGameEvent but cgUserInterface is null");
        } else {
            // The event string is forwarded through the callback's onError. Without a session
            // module it is only logged.
            cgUserInterface.onError(event);
        }
    }

    @Override
    public void setLoginInfo(String payload) {
        Logger2.debug("YSDK_LOGIN", "setLoginInfo>>>" + payload);
        loginInfo = payload;

        // The raw payload, the parsed CGInfo and cloudUserId are all refreshed from this one
        // payload, so after the call completes they describe the same launch.
        CGInfo serverInfo = new CGInfoParser().parseGameInfo(payload);
        cloudLoginInfo = serverInfo;
        cloudUserId = serverInfo.getCloudUserId();

        Logger2.debug("YSDK_CG_LOGIN", "cgInfo= " + serverInfo.toString());
        SessionCallback cgUserInterface = getCloudInterface();
        // When no session module is registered, the parsed info is only stored, not pushed.
        if (cgUserInterface != null) {
            cgUserInterface.onRecordSaved(serverInfo);
        }

        Logger2.debug("YSDK_CG_LOGIN", "fill cgInfo");
    }

    @Override
    public void setupCGLoginInfo() {
        SessionCallback cgUserInterface = getCloudInterface();
        if (cgUserInterface == null) {
            Logger2.error("YSDK", "setupCGLoginInfo but cgUserInterface is null");
        } else {
            cgUserInterface.onRecordLoaded(cloudLoginInfo);
        }
    }

    @Override
    public boolean userCloudLoginRecord() {
        // This check is narrower than isCloudLaunchInfoValid: only modes accepted by isMode1 or
        // isMode7 count as a cloud login record.
        boolean isCloudLogin = CGInfo.isValid(cloudLoginInfo)
                && (LoginModes.isMode1(cloudLoginInfo.getLoginMode()) || LoginModes.isMode7(cloudLoginInfo.getLoginMode()));
        CGLogger.logDebug("userCloudLoginRecord= " + isCloudLogin);
        return isCloudLogin;
    }

    private ePlatform platform;

    public void setPlatform(ePlatform platform) {
        this.platform = platform;
    }

    private String cloudUserId;

    public String getCloudUserId() {
        return cloudUserId;
    }
}
