/*
 * Runs a cloud-game login and reports its result to a YSDK UserListener. The constructor binds
 * handlers to two shell loopers and initializes the cloud-game SDK once. onRecordSaved stores the
 * CGInfo and calls login, which posts message 1 so that loginAsync runs on the looper obtained
 * with index 0. loginAsync hands cgInfo and loginCallback to a handler chosen by login mode. The
 * callback turns the outcome into a PriteDorRet and passes it to notifyLogin, which saves it as
 * loginRecord and delivers a re-tagged copy to the listener, so setUserListener must come before
 * login for the result to arrive.
 */
package cloud.almetro;

import app.storage.Logger2;
import app.module.ModuleBase;
import app.report.EventLogger;
import app.report.ReportType;
import app.user.LoginReporter;
import user.platform.LoginPlatform;
import user.platform.SessionCallback;
import app.cloud.loader.CGHandlerFactory;
import app.cloud.loader.CGInfo;
import app.cloud.loader.CGInitInfo;
import app.cloud.loader.CGInitInfoStore;
import app.cloud.loader.CGLogger;
import app.cloud.loader.CGUserInfo;
import app.cloud.loader.LoginCallback;
import app.cloud.loader.LoginModes;
import app.cloud.loader.OkhttpDexLoader;
import app.cloud.loader.command.ClientEventParser;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.plugin.PluginLibraryLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PriteDorUserModule extends ModuleBase implements LoginPlatform, SessionCallback {

    /**
     * Bound to the looper from index 0. login posts to it, so loginAsync runs on that looper's
     * thread.
     */
    private Handler handler;

    private UserListener listener;

    /**
     * Last result passed to notifyLogin. clearLoginRecord clears it, and getLoginRet replaces it
     * with a placeholder when it is null.
     */
    private UserLoginRet loginRecord;

    private CgSdk cgSdk;

    /**
     * Set only after cgSdk.init returns, so a failed registration leaves it false and initCgSdk
     * will try again.
     */
    private AtomicBoolean cgSdkInited = new AtomicBoolean();

    /**
     * Starts as an empty CGInfo, so it is null only if onRecordLoaded or onRecordSaved passes
     * null.
     */
    private CGInfo cgInfo = new CGInfo();

    private ClientEventParser clientEventParser = new ClientEventParser();

    public PriteDorUserModule() {
        super.init2();
        CGLogger.logDebug("PriteDorUserModule init start");

        Looper freeLooper = ShellContext.getInstance().getLooper(0);
        handler = new LoginHandler(freeLooper);

        Looper backgroundLooper = ShellContext.getInstance().getLooper(1);
        // Handles messages with what 2 on the looper from index 1.
        new BackgroundLoginHandler(backgroundLooper);

        // Runs after both handlers exist. cgSdkEvent is a field initializer, so it is already set
        // by the time registerCgSdk passes it to CgSdk.
        initCgSdk();
        CGLogger.logDebug("PriteDorUserModule init finish");
    }

    private void registerCgSdk() {
        // Library load failures are only logged, so construction below still runs and any
        // resulting link error is caught by this method's catch.
        loadCgSdkLibs();
        OkhttpDexLoader.checkOkhttp();
        try {
            cgSdk = new CgSdk(cgSdkEvent);
            cgSdk.init();
            cgSdkInited.set(true);
            // Okhttp is prepared only inside the cloud-game environment, and only when stored init
            // info exists and asks for dynamic loading. If either check fails, the method returns
            // without preparing it.
            if (cgSdk.isCloudGameEnv()) {
                CGInitInfo initInfo = CGInitInfoStore.loadInitInfo();
                if(initInfo == null){
                    return;
                }
                if(!initInfo.isDynamicLoadOkhttp())
                {
                    return;
                }

                OkhttpDexLoader.prepareOkhttpIfNeed();
            }
        } catch (UnsatisfiedLinkError | Exception e) {
            // UnsatisfiedLinkError is an Error, not an Exception, so it is named separately. A
            // failure after init, for example while loading init info, leaves cgSdkInited true.
            CGLogger.logInfo("registerCgEvent " + e.getMessage());
        }
    }

    protected CgSdkEvent cgSdkEvent = new CgSdkEvent() {
        @Override
        public void onClientEvent(final String event) {
            Logger2.d("YSDK_CG_LOGIN", "onClientEvent event is null " + (event == null));
            try {
                // Any exception thrown while parsing or executing is logged and dropped rather
                // than passed back to the SDK.
                clientEventParser.parse(event).execute();
            } catch (Exception  e) {
                Logger2.w("YSDK_CG_LOGIN", e.getMessage());
            }
        }

        @Override
        public void onCloudInfo(final CloudInfo cloudInfo) {
            Logger2.d("YSDK_CG_LOGIN", "onCloudInfo cloudInfo is null " + (cloudInfo == null));
            if (cloudInfo == null) {
                return;
            }
            // Only logged; cloud and device info are not stored anywhere in this module.
            String deviceId = cloudInfo.device_id;
            String identity = cloudInfo.identity;
            Logger2.d("YSDK_CG_LOGIN", "onDeviceInfo: " + "deviceId= " + deviceId + "identity= " + identity);
        }

        @Override
        public void onDeviceInfo(final DeviceInfo deviceInfo) {
            Logger2.d("YSDK_CG_LOGIN", "onDeviceInfo deviceInfo is null " + (deviceInfo == null));
            if (deviceInfo == null) {
                return;
            }
            String qimei = deviceInfo.qimei;
            String imei = deviceInfo.imei;
            String type = deviceInfo.type;
            String uevent = deviceInfo.uevent;
            String extra = deviceInfo.extra;
            Logger2.d("YSDK_CG_LOGIN", "onDeviceInfo: " + "qimei= " + qimei + "imei= " + imei + "type= " + type + "uevent= " + uevent + "extra= " + extra);
        }
    };


    private void loginAsync() {
        CGLogger.logDebug("free login OK-loginAsync");
        Map<String, String> map = new HashMap<>();
        // Read once into a local so every use in this call sees the same object even if
        // onRecordSaved replaces the field meanwhile.
        CGInfo cgInfo = this.cgInfo;
        if (cgInfo == null) {
            Logger2.w("YSDK_LOGIN", "cgInfo is null");
            // A missing cgInfo is reported through the same notifyLogin path as a login failure,
            // with ret 1 and flag 103102.
            PriteDorRet priteDorRet = new PriteDorRet();
            priteDorRet.ret = 1;
            priteDorRet.flag = 103102;
            priteDorRet.msg = "cgInfo is null";
            notifyLogin(priteDorRet);
            return;
        }
        map.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
        ePlatform platform = cgInfo.getPlatform();
        // The result comes back only through loginCallback's onSuccess or onError.
        CGHandlerFactory.getHandler(cgInfo.getLoginMode()).login(cgInfo, loginCallback);

        // The login request report is sent only for mode 1, after the handler's login has been
        // started.
        if (LoginModes.isMode1(cgInfo.getLoginMode())) {
            LoginReporter.reportLoginRequest(0,"1",platform);
        }

    }

    private void notifyLogin(PriteDorRet ret) {
        // A null result still reaches the listener, as a failure with ret 1 and flag 3104.
        if (ret == null) {
            ret = new PriteDorRet();
            ret.ret = 1;
            ret.flag = 3104;
            ret.msg = "notify game login ret is null";
        }
        ret.setLoginType(0);
        // Recorded before the listener runs, so a getLoginRet call from inside OnLoginNotify
        // already sees this result.
        loginRecord = ret;

        UserLoginRet gameRet = new UserLoginRet();
        gameRet.copy(ret);
        // Set explicitly after copy so gameRet carries ret's platform whatever copy transfers.
        gameRet.platform = ret.platform;

        // token type 6 is re-tagged by platform: 3 for WX, 1 otherwise
        int tokenType;
        if (gameRet.platform == ePlatform.WX.val()) {
            tokenType = 3;
        } else {
            tokenType = 1;
        }
        // Worked case: a QQ result from fromLoginResult holds tokens of type 2 and 6. Here the 6
        // becomes 1, leaving types 2 and 1. Results without a type 6 token are left unchanged.
        UserToken cloudToken = gameRet.getTokenByType(6);
        if (cloudToken != null) {
            cloudToken.type = tokenType;
        }
        // Without a listener, the result is still recorded but not delivered.
        if (listener != null) {
            listener.OnLoginNotify(gameRet);
        }
    }

    /**
     * ret must be non-null: a failure while filling the map is caught, but ret.flag is read
     * outside the try. Map entries added before an exception are still sent.
     */
    public static void reportPriteDor(PriteDorRet ret, long eventTs){
        Logger2.d("reportPriteDorEvent");
        Map<String, String> map = new HashMap<>();
        try {
            map.put("isFirst", String.valueOf(ret.getUserType()));
            map.put("channel", ShellContext.getInstance().getChannelId());
            map.put("regChannel", ret.getRegChannel());
            map.put("offerid", ShellContext.getInstance().getOfferId());
        } catch (Exception e){
            Logger2.w("sandbox" , e);
        }
        EventLogger.logEvent("YSDK_User_Login_LocalLogin_PRITEDOR", ret.flag,ret.msg,
                7,ret.open_id,map,eventTs,true);
    }

    private class LoginHandler extends Handler {

        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 1, as posted by login, starts a login; other messages are ignored.
            if (msg.what == 1) {
                Logger2.d("YSDK_LOGIN", "loginAsync");
                loginAsync();
            }
        }
    }

    private class BackgroundLoginHandler extends Handler {

        public BackgroundLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Same as LoginHandler, but for what 2 and on the looper from index 1.
            if (msg.what == 2) {
                Logger2.d("YSDK_LOGIN", "loginAsync in bg");
                loginAsync();
            }
        }
    }

    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onError(int flag, String msg) {
            // The failure is delivered to the listener first, then logged as a login failure
            // marked as cloud environment, with a timestamp in seconds.
            PriteDorRet ret = new PriteDorRet();
            ret.ret = -1;
            ret.flag = flag;
            ret.msg = msg;
            notifyLogin(ret);

            Map<String,String> map = new HashMap<>();
            map.put("isCloudEnv","1");
            EventLogger.logLoginFail(ret.ret, "login fail",
                    ePlatform.PriteDor.val(),
                    ret.open_id, map,System.currentTimeMillis() / 1000L ,true,
                    ReportType.Default,"");
        }

        @Override
        public void onSuccess(CGUserInfo userInfo) {
            // userInfo must be non-null; it is dereferenced here before any check.
            CGLogger.logInfo("onLoginSucc loginMode= " + userInfo.getLoginMode() + " , cgInfo= " + userInfo.getCgInfo());
            CGInfo cgInfo = userInfo.getCgInfo();
            // Validity is judged on the CGInfo carried by userInfo, not on the module's cgInfo
            // field. An invalid one fails with the same flag 103102 as a null cgInfo in
            // loginAsync.
            if (!CGInfo.isValid(cgInfo)) {
                onError(103102, "cgInfo is invalid");
                return;
            }

            PriteDorRet priteDorRet;
            // Mode 1 builds the result from userInfo through fromLoginResult, then falls through
            // to reportPriteDor with userInfo's time.
            if (LoginModes.isMode1(cgInfo.getLoginMode())) {
                priteDorRet = PriteDorRet.fromLoginResult(userInfo);
                Logger2.d("YSDK_CG_LOGIN", "priteDorRet= " + priteDorRet.toString());
                notifyLogin(priteDorRet);
            } else if( LoginModes.isMode7(cgInfo.getLoginMode())){

                // Mode 7 sends a success with empty user fields and returns before
                // reportPriteDor, so it is never reported as a free login.
                priteDorRet = new PriteDorRet();
                priteDorRet.ret = 0;
                priteDorRet.flag = 0;
                priteDorRet.msg = "platform free login succ!";
                notifyLogin(priteDorRet);
                return;

            }  else {
                Logger2.w("YSDK_CG_LOGIN","not support this login mode " + cgInfo.getLoginMode());
                // onError has already notified and logged the failure. A second report with flag
                // 8004 is then sent by reportPriteDor below.
                onError(8004, "not support this login mode " + cgInfo.getLoginMode());
                priteDorRet = new PriteDorRet();
                priteDorRet.ret = -1;
                priteDorRet.flag = 8004;
            }

            // Reached only for mode 1 and unsupported modes.
            reportPriteDor(priteDorRet, userInfo.getTimeMillis());
        }
    };

    private void loadCgSdkLibs() {
        try {
            CGLogger.logDebug("tryLoadCgSdkLib");
            // Each name is first loaded through ShellContext. Every call is wrapped by
            // loadLibrary, so one failure does not stop the next.
            loadLibrary("protobuf");
            loadLibrary("cgsdk");
            loadLibrary("cgsdk-loader");
            loadLibrary("cgsdk-jni");

            // These calls share one try, so the first failure skips the remaining plugin loads,
            // and the catch only logs it.
            PluginLibraryLoader.loadLibrary("protobuf");
            PluginLibraryLoader.loadLibrary("cgsdk");
            PluginLibraryLoader.loadLibrary("cgsdk-loader");
            PluginLibraryLoader.loadLibrary("cgsdk-jni");
            CGLogger.logDebug("tryLoadCgSdkLib finish");
        } catch (UnsatisfiedLinkError | Exception e) {
            CGLogger.logInfo("tryLoadCgSdkLib " + e.getMessage());
        }
    }

    private void loadLibrary(String libName) {
        try {
            // Builds the file name from the short name; for example, cgsdk becomes libcgsdk.so.
            ShellContext.getInstance().loadLibrary(
                    "lib" + libName + ".so");
        } catch (UnsatisfiedLinkError | Exception e) {
            CGLogger.logInfo("trySystemLoadLibrary " + e.getMessage());
        }
    }

    @Override
    public UserLoginRet getLocalLoginRet() {
        Logger2.e("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        // Always null, so callers must handle a missing local record.
        return null;
    }

    @Override
    public void clearLoginRecord() {
        Logger2.d("YSDK", "Free logout!");
        // After this, getLoginRet returns a fresh placeholder instead of the last result.
        loginRecord = null;
    }

    @Override
    public WakeupRet handleWakeupIntent(Intent intent) {
        Logger2.e("YSDK_DOCTOR", "Free login don't support handleIntent!");
        // Always null; wakeup intents are not handled.
        return null;
    }

    @Override
    public void onRecordLoaded(CGInfo cgInfo) {
        // Stores the record without starting a login, unlike onRecordSaved.
        this.cgInfo = cgInfo;
    }

    @Override
    public void setUserListener(UserListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLoginRecord(UserLoginRet ret) {
        // ret is ignored. loginRecord changes only through notifyLogin, clearLoginRecord and
        // getLoginRet.
        Logger2.e("YSDK_DOCTOR", "Free login don't support loginWithCloudRecord!");
    }

    @Override
    public void queryRelation(UserRelationListener listener) {
        Logger2.e("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if (listener != null) {
            // Replies with null so the caller's listener is still called back instead of waiting.
            listener.OnRelationNotify(null);
        }
    }

    @Override
    public void onError(String msg) {
        // Forwards msg to the cloud-game SDK as a game event. It returns silently when the SDK
        // object was never created, and send failures are logged and dropped.
        CGLogger.logDebug("sendGameEvent");
        if (cgSdk == null) {
            CGLogger.logDebug("sendGameEvent but cgSdk is null");
            return;
        }
        try {
            cgSdk.sendGameEvent(msg);
            CGLogger.logDebug("sendGameEvent finish");
        } catch (Exception e) {
            CGLogger.logInfo("sendGameEvent " + e.getMessage());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.d("YSDK_LOGIN","requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        // Returns false, reporting that the activity result was not handled here.
        return false;
    }

    @Override
    public UserLoginRet getLoginRet() {
        Logger2.d("YSDK", "Free login getLoginRecord");
        // Never returns null. With no record it creates a placeholder with platform 8, matching
        // the PriteDorRet default.
        if (loginRecord == null) {
            loginRecord = new UserLoginRet();
            loginRecord.platform = 8;
        }
        return loginRecord;
    }

    @Override
    public void login() {
        Logger2.d("YSDK_LOGIN","Free login OK-login");
        // Returns at once; loginAsync runs later, when the handler's looper processes message 1.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void onRecordSaved(CGInfo cgInfo) {
        this.cgInfo = cgInfo;
        // cgInfo must be non-null here, since toString is called before login.
        CGLogger.logInfo("launch cgInfo= " + cgInfo.toString());
        login();
    }

    public void initCgSdk() {
        CGLogger.logDebug("initCGSdk");
        // Only a completed init prevents another registration. After a failed attempt, each call
        // tries registerCgSdk again.
        if (cgSdkInited.get()) {
            CGLogger.logInfo("cgsdk had init");
            return;
        }
        registerCgSdk();
    }
}
