/*
 * Central login module that relays results from the guest, QQ and WX channels to the game and
 * tracks which platform is logged in. init2 must run before any notify path, because it creates
 * the handler and registers one NotifyListener on the guest manager and on every LoginPlatform
 * module. That listener remaps flags and calls onLoginNotify, onRelationNotify or onWakeupNotify.
 * Each of these posts a Message, which MessageHandler turns into a notify*Async call on the game's
 * UserListener, or on the native bridge if none is set. loginPlatform is shared state: init2,
 * login, logout and login callbacks write it, and getLoginRecord and loginWithLocalRecord read it.
 */
package user.platform;

import app.storage.Logger2;
import app.util.StringUtils;
import app.module.ModuleBase;
import app.module.ModuleManager;
import app.user.NativeUserBridge;
import app.user.UserApi;
import app.user.UserLoginListener;
import a.a.a.a.c.s.f.guest.GuestLoginManager;
import app.login.qq.QqUserModuleProvider;
import app.wxuser.WxLoginHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.ProfileCache;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.m.TaskTimer;
import com.tencent.ysdk.shell.framework.tips.ModuleTips;

import java.util.concurrent.ConcurrentLinkedQueue;

/*
 * ysdk登录模块
 * 对外api,负责处理登录状态逻辑
 */
public class UserModule extends ModuleBase implements app.user.UserModule {
    /**
     * The game-side listener. While it is null, every notify*Async falls back to NativeUserBridge.
     */
    private UserListener userListener = null;
    /**
     * Created in init2 on shell looper 0. onLoginNotify, onRelationNotify and onWakeupNotify send
     * through it, so they need init2 to have run first.
     */
    private Handler handler = null;
    /**
     * Platform of the current or stored login. It decides which channel getLoginRecord and
     * resolveLocalLoginType read, and None means nothing is logged in.
     */
    private ePlatform loginPlatform = ePlatform.None;
    /**
     * Platform named by the last wakeup that a channel recognised in handleIntent.
     */
    private ePlatform launchPlatform = ePlatform.None;
    /**
     * Start platform returned by getStartPlatform. It takes the launch platform only while it is
     * still None, so the first recognised wakeup decides it.
     */
    private ePlatform platform = ePlatform.None;
    /**
     * Launch kind. It starts at 103001, handleIntent sets it from the wakeup flag, and onResume
     * and switchUser reset it to 103004.
     */
    private int loginType = 103001;

    /**
     * Lets autoLoginByYsdk call YSDKApi.autoLogin at most once per instance.
     */
    private boolean autoLoginDone = false;

    private void resetPending() {
    }

    /**
     * Turns a 1030xx login type into a wakeup flag. 103002 and 103004 give 3302, 103003 gives
     * 3303, and anything else, 103001 included, gives 3301.
     */
    private int mapWakeupFlag(int code) {
        Logger2.debugMessage("mapWakeupRetFlag:" + code);
        int converted = 3301;
        switch (code) {
            case 103002:
            case 103004:
                converted = 3302;
                break;
            case 103003:
                converted = 3303;
                break;
        }
        Logger2.debugMessage("mapWakeupRetFlag:" + converted);
        return converted;
    }

    /**
     * Calls every inner listener directly on the calling thread, unlike the game listener, which
     * is reached through the handler. A null or empty queue returns at once.
     */
    private void notifyLoginListeners(UserLoginRet ret) {
        ConcurrentLinkedQueue<UserLoginListener> innerListeners = UserApi.getInnerListeners();
        if (innerListeners == null
                || innerListeners.size() <= 0) {
            return;
        }
        for (UserLoginListener userLoginListener : (ConcurrentLinkedQueue<UserLoginListener>) UserApi.getInnerListeners()) {
            if (ShellContext.getInstance().isDebugMode()) {
                Logger2.debug("YSDK.UserModule", userLoginListener.getClass().toString());
            }
            userLoginListener.OnLoginNotify(ret);

        }
    }

    /**
     * Keeps 0, 3100, 3101 and 3103 unchanged and folds every other code into 3000; for example,
     * 3102 becomes 3000.
     */
    private int mapLoginFlag(int code) {
        int converted = 3000;
        switch (code) {
            case 3103:
                converted = 3103;
                break;
            case 3100:
                converted = 3100;
                break;
            case 3101:
                converted = 3101;
                break;
            case 0:
                converted = 0;
                break;
        }
        return converted;
    }

    /**
     * Both records valid gives 103002 for the same user and 103003 for different users. Only local
     * valid gives 103004, only launch valid gives 103002, and neither gives 103001. sameUser
     * matters only when both are valid.
     */
    private int resolveLoginType(boolean localVaild, boolean launchVaild, boolean sameUser) {
        int newType;

        if (localVaild) {
            //local trying
            if (launchVaild) {
                //launch trying
                if (sameUser) {
                    newType = 103002;
                } else {
                    newType = 103003;
                }
            } else {
                //local valid
                newType = 103004;
            }
        } else {
            //does not have local record
            if (launchVaild) {
                //use launch record
                newType = 103002;
            } else {
                newType = 103001;
            }
        }

        return newType;
    }

    /**
     * Runs on the looper passed in init2, so results posted by the on*Notify methods reach the
     * game's listener on that thread whichever thread the channel reported from.
     */
    protected class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        // 1: login, 2: wakeup, 3: relation
        @Override
        public void handleMessage(Message msg) {
            // Any other what value is ignored.
            switch (msg.what) {
                case 3:
                    UserRelationRet relationRet = (UserRelationRet) msg.obj;
                    notifyRelationAsync(relationRet);
                    break;

                case 1:
                    UserLoginRet loginRet = (UserLoginRet) msg.obj;
                    notifyLoginAsync(loginRet);
                    break;

                case 2:
                    WakeupRet wakeupRet = (WakeupRet) msg.obj;
                    notifyWakeupAsync(wakeupRet);
                    break;
            }
        }
    }

    public UserModule() {
        super();
        platform = ePlatform.None;
        moduleName = "user";
    }

    /**
     * Never returns null, because a null field is first reset to None.
     */
    @Override
    public ePlatform getStartPlatform() {
        if (platform == null) {
            platform = ePlatform.None;
        }
        return platform;
    }

	@Override
	public ePlatform getLoginPlatform() {
		return loginPlatform;
	}

	/**
	 * Reads the record from the channel that loginPlatform names and writes the mapLoginFlag
	 * result back into the returned object's flag. With no known platform it returns a new failed
	 * record with ret 1 and flag 3100.
	 */
	@Override
    public UserLoginRet getLoginRecord() {
		UserLoginRet loginRet;
		int flag;

		if (loginPlatform == ePlatform.Guest) {
			loginRet = GuestLoginManager.getInstance().getLoginRecord();
			flag = mapLoginFlag(loginRet.flag);
		} else if (loginPlatform == ePlatform.QQ) {
			loginRet = QqUserModuleProvider.getInstance().getLoginRecord();
			flag = mapLoginFlag(loginRet.flag);
		} else if (loginPlatform == ePlatform.WX) {
			loginRet = WxLoginHelper.getInstance().getLoginRecord();
			flag = mapLoginFlag(loginRet.flag);
		} else {
			Logger2.debug("YSDK.UserModule", "login platform is null");
			loginRet = new UserLoginRet();
			loginRet.ret = 1;
			flag = 3100;
		}

		loginRet.flag = flag;
		return loginRet;
	}

    @Override
    public void autoLogin() {

        // The YSDK_AUTO_LOGIN_SWITCH config defaults to true. When it is false, nothing is
        // attempted.
        if (!com.tencent.ysdk.shell.framework.g.ConfigStore.get("YSDK_AUTO_LOGIN_SWITCH", true)) {
            Logger2.debug("YSDK.UserModule", "ysdk auto login has been closed!");
            return;
        }

        loginWithLocalRecord(true);
    }

    @Override
    public void init2() {
        super.init2();
        Logger2.debug("YSDK.UserModule", "UserModule init start");

        // This looper becomes the thread on which the game receives every posted notification.
        Looper loop = ShellContext.getInstance().getLooper(0);
        handler = new MessageHandler(loop);

        // Every channel's results come back through NotifyListener, which remaps flags before
        // forwarding.
        NotifyListener notifyListener = new NotifyListener();
        GuestLoginManager.getInstance().setUserListener(notifyListener);
        for (String channel : new String[] {"user_qq", "user_wx", "user_free_login"}) {
            ModuleBase module = ModuleManager.getInstance().getModule(channel);
            if (module instanceof LoginPlatform) {
                ((LoginPlatform) module).setUserListener(notifyListener);
            }
        }

        // The platform of the stored local record: a guest of an earlier run logs in again on autoLogin or localLogin.
        if (!StringUtils.isEmpty(GuestLoginManager.getInstance().getLoginRecord().open_id)) {
            loginPlatform = ePlatform.Guest;
        }
        Logger2.debug("YSDK.UserModule", "mLoginPlatform= " + loginPlatform.pfStr());

        Logger2.debug("YSDK.UserModule", "UserModule init end：" + loginPlatform.platformStr());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ShellContext.getInstance().logsIntents()) {
            Logger2.logIntent("YSDK_DOCTOR", data);
        }

        // Only the QQ channel sees activity results, and its return value is only logged.
        boolean qqRet = QqUserModuleProvider.getInstance().onActivityResult(requestCode, resultCode, data);

        Logger2.debug("YSDK_DOCTOR", "QQLogin onActivityResult:" + qqRet);
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * A pending 103002 wakeup calls resetPending before the type drops to 103004, so every later
     * resume sees 103004.
     */
    @Override
    public void onResume(Activity activity) {
        Logger2.debug("YSDK_DOCTOR", "onResume:" + loginType);
        Logger2.debug("YSDK_LOGIN_CORE", "onResume login type " + loginType);
        if (loginType == 103002) {
            resetPending();
        }
        loginType = 103004;
    }

    @Override
    public void handleIntent(Intent intent) {
        Logger2.debug("YSDK_DOCTOR", "handleIntent");
        // A null intent, or one without extras, counts as a plain local launch of type 103004.
        if (intent == null) {
            Logger2.debug("YSDK.UserModule", "not start from special platform, local login");
            Logger2.debug("YSDK_LOGIN_CORE", "local login");
            if (platform == null) {
                platform = ePlatform.None;
            }
            this.loginType = 103004;
        } else if (intent.getExtras() == null) {
            Logger2.debug("YSDK.UserModule", "not start from special platform, local login");
            Logger2.debug("YSDK_LOGIN_CORE", "local login");
            if (platform == null) {
                platform = ePlatform.None;
            }
            this.loginType = 103004;
        } else {
            Logger2.logIntent("YSDK_DOCTOR", intent);

            // 尝试唤起QQ登录
            WakeupRet ret = QqUserModuleProvider.getInstance().handleIntent(intent);

            if (ret == null) {
                Logger2.debug("YSDK.UserModule", "qq login handle intent is null");
                // 尝试唤起微信
                ret = WxLoginHelper.getInstance().handleIntent(intent);
            }

            if (ret == null) {
                Logger2.warn("YSDK.UserModule", "wx handleIntent ret is null");
                // 无法在指定的平台唤起的处理
                if (platform == null) {
                    platform = ePlatform.None;
                }
                Logger2.debug("YSDK_LOGIN_CORE", "qq wx not handle intent");
                this.loginType = 103004;
                return;
            }

            Logger2.debug("YSDK.UserModule", ret.toString());
            int type;

            launchPlatform = ePlatform.getEnum(ret.platform);
            // Only the first recognised launch sets the start platform.
            if (platform == ePlatform.None) {
                platform = launchPlatform;
            }

            // Other flags are recomputed from stored records. For example, with loginPlatform QQ,
            // a stored open id A and a launch open id B give 103003, while matching ids give
            // 103002.
            if (103004 == ret.flag || 103002 == ret.flag) {
                type = ret.flag;
            } else {
                type = resolveLocalLoginType();
                ret.flag = type;
            }

            // onWakeupNotify rewrites ret.flag to a 33xx value, so type is captured first and
            // loginType keeps the 1030xx code.
            onWakeupNotify(ret);

            this.loginType = type;
            Logger2.debug("YSDK_LOGIN_CORE", "login from special platform " + launchPlatform.name()
                    + " , loginType " + this.loginType);
            Logger2.debug("YSDK.UserModule", "mWakeUpLoginType:" + this.loginType);
        }
    }

    /**
     * Only Guest starts a login. loginPlatform is set after the guest call returns, and the guest
     * callback also sets it when the flag is 0.
     */
    @Override
    public void login(ePlatform pforms) {
        // guest
        if (pforms == ePlatform.Guest) {
            GuestLoginManager.getInstance().login();
            loginPlatform = pforms;
        } else {
            Logger2.debug("YSDK.UserModule", "bad platform id");
        }
    }

    @Override
    public void queryUserInfo(ePlatform pforms, UserRelationListener listener) {
        Logger2.debug("YSDK.UserModule", "queryUserInfo");
        // Any platform other than QQ or WX, Guest included, is ignored and the listener is never
        // called.
        if (pforms == ePlatform.QQ) {
            // 调用qq登录的查询api即可
            QqUserModuleProvider.getInstance().queryUserInfo(listener);
        } else if (pforms == ePlatform.WX) {
            WxLoginHelper.getInstance().queryUserInfo(listener);
        }
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger2.debug("YSDK_DOCTOR", "OK-setUserListener");
        // Storing a listener also retries autoLoginByYsdk, which requires one.
        userListener = listener;
        autoLoginByYsdk();
        Logger2.debug("YSDK.UserModule", "mUserListener = " + userListener.toString());
    }

    /**
     * Calls YSDKApi.autoLogin only once the shell is initialized, auto login is enabled and a
     * listener is set. If any condition fails, autoLoginDone stays false, so a later call can
     * retry.
     */
    private void autoLoginByYsdk() {
        if (autoLoginDone) return;

        if (!ShellContext.getInstance().isInitialized()) return;
        if (!ShellContext.getInstance().isAutoLogin()) return;
        if (userListener == null) return;

        Logger2.debug("YSDK_LOGIN", "autologinByYSDK");
        YSDKApi.autoLogin();
        autoLoginDone = true;
    }
    
    /**
     * Passes 0 and 3201 through unchanged and turns every other code into -1.
     */
    private int mapRelationFlag(int code) {
		Logger2.debugMessage("mapRelationRetFlag:" + code);
		int converted = -1;

		switch (code) {
			case 0:
				converted = 0;
				break;
			case 3201:
				converted = 3201;
				break;
		}
		Logger2.debugMessage("mapRelationRetFlag:" + converted);
		return converted;
	}

	/**
	 * Runs on the handler thread. With no game listener it tries the native bridge and logs an
	 * UnsatisfiedLinkError instead of throwing it.
	 */
	private void notifyRelationAsync(UserRelationRet relationRet) {
        Logger2.debug("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger2.debug("YSDK.UserModule", "notifyRelationAsync start " + relationRet.flag);
        ModuleTips.showRelationNotify();
        if (userListener != null) {
            userListener.OnRelationNotify(relationRet);
            Logger2.debug("YSDK.UserModule", "mUserListener.OnRelationNotify");
        } else {
            try {
                NativeUserBridge.a(relationRet);
                Logger2.debug("YSDK.UserModule", "UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.debug("YSDK.UserModule", "notifyRelationAsync finished");
    }

    /**
     * Same delivery order as notifyRelationAsync: game listener first, then the native bridge.
     */
    private void notifyWakeupAsync(WakeupRet wakeupRet) {
        Logger2.debug("YSDK.UserModule", "notifyWakeupAsync start " + wakeupRet.toString());
        ModuleTips.showWakeupNotify();

        Logger2.debug("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        if (userListener != null) {
            userListener.OnWakeupNotify(wakeupRet);
            Logger2.debug("YSDK.UserModule", "mUserListener.OnWakeupNotify");
        } else {
            try {
                NativeUserBridge.a(wakeupRet);
                Logger2.debug("YSDK.UserModule", "mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.debug("YSDK.UserModule", "notifyWakeupAsync finished");
    }

    /**
     * Public, so it can be called directly as well as from MessageHandler. Shows the login tip,
     * then uses the same delivery order as the other notifiers.
     */
    @Override
    public void notifyLoginAsync(UserLoginRet ret) {
        Logger2.debug("YSDK.UserModule", "notifyLoginAsync start " + ret.toString());
        Logger2.debug("YSDK_DOCTOR", "OK-notifyGameLoginAsync");

        ModuleTips.showLoginNotify();

        if (userListener != null) {
            userListener.OnLoginNotify(ret);
            Logger2.debug("YSDK.UserModule", "mUserListener.OnLoginNotify");
        } else {
            try {
                NativeUserBridge.a(ret);
                Logger2.debug("YSDK.UserModule", "UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.debug("YSDK.UserModule", "notifyLoginAsync finished");
    }

    /**
     * A null result becomes a failed record with ret 1 and flag -1 and leaves loginPlatform as it
     * was. Otherwise loginPlatform follows the result's platform. Inner listeners are called right
     * after the message is posted, so they may see the result before the game does.
     */
    private void onLoginNotify(UserLoginRet loginRet) {
        if (null == loginRet) {
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = -1;
            loginRet.msg = "notify game login ret is null";
        } else {
            loginPlatform = ePlatform.getEnum(loginRet.platform);
        }

        Logger2.debug("YSDK_LOGIN", "UserModule#OnLoginNotify>>>ret:" + loginRet.ret);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = loginRet;

        handler.sendMessage(msg);

        notifyLoginListeners(loginRet);
    }

    /**
     * Records are read only when loginPlatform is QQ or WX. For Guest, or for None with a launch
     * platform set, both records stay null and the result is 103001.
     */
    private int resolveLocalLoginType() {
        int resultType;
        boolean isSameSrc = true;

        if (loginPlatform == ePlatform.None && launchPlatform
                == ePlatform.None) {
            resultType = 103001;
            return resultType;
        }

        UserLoginRet localRet = null;
        UserLoginRet launchRet = null;
        if(loginPlatform== ePlatform.QQ){
            localRet = QqUserModuleProvider.getInstance().getLoginRecord();
            launchRet = QqUserModuleProvider.getInstance().getLoginRet();
        } else if (loginPlatform == ePlatform.WX) {
            localRet = WxLoginHelper.getInstance().getLoginRecord();
            launchRet = WxLoginHelper.getInstance().getLaunchRecord();
        }

        // A record counts as valid only if it is present with a non-empty open id.
        boolean localVaild = localRet != null && !StringUtils.isEmpty(localRet.open_id);
        boolean launchVaild = launchRet != null && !StringUtils.isEmpty(launchRet.open_id);
        // sameUser stays true only when both records are valid and their open ids are equal.
        if (localVaild && launchVaild) {
            if (!localRet.open_id.equals(launchRet.open_id)) {
                isSameSrc = false;
            }
        } else {
            isSameSrc = false;
        }

        Logger2.debug("YSDK.UserModule", "localVaild:" + localVaild + ";launchVaild:" + launchVaild + ";sameUser:" + isSameSrc);
        resultType = resolveLoginType(localVaild, launchVaild, isSameSrc);

        return resultType;
    }

    @Override
    public boolean switchUser(boolean newUser) {
        if (newUser) {
            resetPending();
        } else {
            loginWithLocalRecord(false);
        }

        this.loginType = 103004;

        return true;
    }

    @Override
    public void logout() {
        Logger2.debug("YSDK.UserModule", "logout");
        // Only the guest channel is logged out. The synthetic result, with login type 3, ret 1 and
        // flag 3100, goes only to inner listeners and is never posted to the game's listener.
        GuestLoginManager.getInstance().logout();
        loginPlatform = ePlatform.None;

        UserLoginRet lastRet = new UserLoginRet();
        lastRet.setLoginType(3);
        lastRet.ret = 1;
        lastRet.flag = 3100;
        lastRet.msg = "user logout";
        notifyLoginListeners(lastRet);
    }

    @Override
    public void localLogin() {
        loginWithLocalRecord(false);
    }

    // 登录入口
    private void loginWithLocalRecord(boolean isAutolog) {
        // Acts only when the stored platform is Guest. For QQ, WX or None it logs and returns
        // without notifying anyone.
        Logger2.warn("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + isAutolog);

        if (this.loginPlatform == ePlatform.Guest) {
            Logger2.debug("YSDK_LOGIN_GUEST", "last login platform guest");

            Logger2.debug("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
            GuestLoginManager.getInstance().login();
        }
    }

    /**
     * The single adapter that init2 registers on every channel. Each callback remaps flags in
     * place on the channel's object before handing off.
     */
    protected class NotifyListener implements UserListener {

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            // A flag of 0 sets loginPlatform to Guest here, but onLoginNotify then overwrites it
            // with the result's own platform.
            loginRet.flag = mapLoginFlag(loginRet.flag);
            if(loginRet.flag == 0){
                loginPlatform = ePlatform.Guest;
            }

            // Removes the timer task named YSDKAutoLogin as soon as any login result arrives.
            TaskTimer.getInstance().remove("YSDKAutoLogin");

            UserModule.this.onLoginNotify(loginRet);
        }

        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
            relationRet.flag = mapRelationFlag(relationRet.flag);
            UserModule.this.onRelationNotify(relationRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            // Wakeup flags are not remapped here; onWakeupNotify does that.
            UserModule.this.onWakeupNotify(ret);
        }

    }

    /**
     * Posts the result first. Then, when ret is 0 and info_type is 1, it caches the first person's
     * openId, nickName and pictureMiddle in ProfileCache. Any exception while reading that person
     * is printed and swallowed.
     */
    private void onRelationNotify(UserRelationRet relationRet) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = relationRet;
        handler.sendMessage(msg);

        if (relationRet.ret
                == 0
                && 1 == relationRet.info_type) {
            try {
                PersonInfo item = (PersonInfo) relationRet.persons.firstElement();
                ProfileCache.getInstance().set(item.openId, item.nickName, item.pictureMiddle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onWakeupNotify(WakeupRet ret) {
        // The flag is mapped only for a non-null ret, but the message is posted either way.
        if (ret != null) {
            ret.flag = mapWakeupFlag(ret.flag);
        }

        Message msg = new Message();
        msg.what = 2;
        msg.obj = ret;
        handler.sendMessage(msg);
    }

    /**
     * Uses the same loginPlatform lookup as getLoginRecord, so with no platform it reads the
     * channel from the placeholder failed record.
     */
    @Override
    public String getRegisterChannelId()
    {
        UserLoginRet ret = getLoginRecord();
        return ret.getRegChannel();
    }
}
