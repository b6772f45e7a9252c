/*
 * Fetches cloud configuration over HTTP for two scenes, applies it, reports the outcome, and on
 * the pre-login scene also decides whether to wake the target package. pullCloudSettings fills an
 * UpdateConfigParams for scene 0 (device and app fields plus the native library MD5) or scene 1
 * (account fields from the login record). It enqueues an UpdateConfigRequest whose SwitchCallback
 * applies a non-empty sdkConf and logs the result, then logs a switch request event. The
 * constructor registers a login listener, so after the first getInstance call every successful
 * login triggers a scene 1 pull.
 */
package ysdk.cloud.settings;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import app.crypto.Md5Utils;
import app.device.info.PackageInfoUtils;
import app.network.DeviceUtils;
import app.network.NetworkUtils;
import app.storage.Logger2;
import app.util.PrefsStore;
import app.util.StringUtils;
import app.util.ValueUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.g.ConfigStore;
import com.tencent.ysdk.shell.framework.g.CloudConfigApplier;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.update.config.UpdateConfigParams;
import app.update.config.UpdateConfigRequest;
import app.update.config.UpdateConfigResponse;
import ysdk.cloud.wakeup.model.WakeUpController;
import ysdk.cloud.wakeup.model.WakeUpParams;
import ysdk.cloud.wakeup.model.WakeUpRecord;
import app.report.EventLogger;
import app.report.ReportType;
import app.report.StatReporter;
import app.report.StatService;
import app.user.UserApi;
import app.user.UserLoginListener;

public class CloudSettingsManager {

    private static volatile CloudSettingsManager instance;
    /**
     * Computed once per instance and used by computeSoMd5 as the last fallback search list. It is
     * null when java.library.path is unset.
     */
    private final String[] libraryPaths = findLibraryPaths();
    private CloudSettingsManager() {
        UserApi.addInnerListener(new LoginNotifyListener());
    }

    /**
     * Splits on ':' and appends '/' where missing, so a library file name can be appended
     * directly; for example "/system/lib:/vendor/lib/" becomes "/system/lib/" and "/vendor/lib/".
     */
    private static String[] findLibraryPaths () {
        String libraryPathString = System.getProperty("java.library.path");
        if (libraryPathString == null) {
            return null;
        }
        String[] paths = libraryPathString.split(":");
        for (int i = 0; i < paths.length; i ++) {
            if (!paths[i].endsWith("/")) {
                paths[i] = paths[i] + "/";
            }
        }
        return paths;
    }

    /**
     * Gathers the wake inputs and hands them to WakeUpController, which makes the decision and
     * starts the wake. The defaults keep waking off unless YSDK_WAKE_SWITCH is 1, and they allow 3
     * wakes and 3 retries. The minimum version defaults to Long.MAX_VALUE, so unless a value is
     * configured, any version below it fails the check.
     */
    private void pullSettingsAfterStart() {

        Logger2.log("YSDK Settings", "pullCloudSettingsAfterStart");
        boolean enabled = ConfigStore.get("YSDK_WAKE_SWITCH", 0) == 1;
        int wakeTimes = ConfigStore.get("YSDK_WAKE_TIMES", 3);
        int retryTimes = ConfigStore.get("YSDK_WAKE_RETRY_TIMES", 3);
        String yybMinVerSTR = ConfigStore.get("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE));
        long yybMinVer = ValueUtils.parseLongSafe(yybMinVerSTR, Long.MAX_VALUE);
        // The casts rely on PrefsStore returning the type of the default.
        // WakeUpController.updateWakeInfo writes these keys as a long and an int.
        long lastTimeStamp = (Long)PrefsStore.get("KEY_LAST_WAKE_TIME_STAMP", 0L);
        int lastCount = (Integer)PrefsStore.get("KEY_LAST_WAKE_COUNT", 0);
        // WakeUpParams treats a null result as the target package not being installed.
        PackageInfo packageInfo = PackageInfoUtils.getPackageInfo2(ShellContext.getInstance().getContext(), "com.tencent.android.qqdownloader");
        WakeUpRecord record = new WakeUpRecord(lastTimeStamp, lastCount);
        WakeUpParams params = new WakeUpParams(enabled, wakeTimes,retryTimes,yybMinVer, packageInfo, record);
        WakeUpController.getInstance().wakeUp(params);

    }

    public static CloudSettingsManager getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsManager.class) {
                if (instance == null) {
                    instance = new CloudSettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Logs one YSDK_Switch_Receive event with three outcomes. A null response gives request_status
     * -1 with the null-response error code. A retCode of 0 gives status 0 plus the config details.
     * Any other retCode, for example 5, gives request_status "5" with event code -1.
     */
    private void handleSwitchResponse(UpdateConfigResponse response) {
        Map extendInfo = null;
        // fillLoginRecord populates this fresh record so the event carries the current platform
        // and open id.
        UserLoginRet lr = new UserLoginRet();
        UserApi.getInstance().fillLoginRecord(lr);

        if (response == null) {

            extendInfo = new HashMap();
            extendInfo.put("request_status", String.valueOf(-1));
            extendInfo.put("error_code", String.valueOf(StatService.ErrorCode.PULL_CONFIG_RESPONSE_NULL.getCode()));
            EventLogger.logEventWithParam("YSDK_Switch_Receive", -1, "pull switch response", lr.platform, lr.open_id, extendInfo, System.currentTimeMillis(), true, ReportType.Default, "");
            return;
        }
        if (response.retCode == 0) {
            extendInfo = new HashMap();
            extendInfo.put("request_status", String.valueOf(0));
            // 扩充配置内容到上报
            putConfigInfo(extendInfo, response.sdkConf);
            EventLogger.logEventWithParam("YSDK_Switch_Receive", 0, "pull switch response succ", lr.platform, lr.open_id, extendInfo, System.currentTimeMillis(), true, ReportType.Default, "");
            return;
        }
        extendInfo = new HashMap();
        extendInfo.put("request_status", String.valueOf(response.retCode));
        EventLogger.logEventWithParam("YSDK_Switch_Receive", -1, "pull switch response fail", lr.platform, lr.open_id, extendInfo, System.currentTimeMillis(),true,ReportType.Default,"");
    }

    /**
     * 扩充配置内容信息到Map中
     * @param extendInfo Map
     * @param configInfo 配置内容
     */
    private void putConfigInfo(Map extendInfo, String configInfo) {
        // An empty config adds nothing. From handleSwitchResponse the map is never null, so the
        // entries land in the event map.
        if (TextUtils.isEmpty(configInfo)) return;
        if (extendInfo == null) {
            extendInfo = new HashMap();
        }
        try {
            Logger2.log("YSDK Settings", "configInfo = " + configInfo);
            extendInfo.put("switch_status", configInfo);
            // SwitchCallback applies the config before calling handleSwitchResponse, so this read
            // reflects the newly applied values.
            boolean iconSwitch = ConfigStore.get("YSDK_ICON_SWITCH", false);
            extendInfo.put("icon_switch_status", iconSwitch ? "1" : "0");
        } catch (Exception e) {
            Logger2.logWarn("YSDK Settings", e.getLocalizedMessage());
        }
    }

    /**
     * Called only at the end of a scene 0 or scene 1 pull, after the HTTP request has been
     * enqueued.
     */
    private void requestSwitch() {
        UserLoginRet lr = new UserLoginRet();
        UserApi.getInstance().fillLoginRecord(lr);
        EventLogger.logEventWithParam("YSDK_Switch_Request", 0, "pull switch request", lr.platform, lr.open_id, null, System.currentTimeMillis(), true ,ReportType.Default,"");
    }

    /**
     * Scene 0 is before login and scene 1 is after login. Any other scene returns without sending
     * a request or logging the request event.
     */
    public void pullCloudSettings(int scene) {

        Logger2.log("YSDK Settings", "pullCloudSettings：" + scene);
        UpdateConfigParams request = new UpdateConfigParams();
        // appId is the only field set for every scene.
        request.appId = ShellContext.getInstance().getQqAppId();

        switch (scene) {
            // before user login
            case 0: {
                request.scene = scene;
                request.soMd5 = computeSoMd5();
                request.channel = ShellContext.getInstance().getChannelId();
                request.productModel = DeviceUtils.getDeviceModel();
                StatReporter.getQimei();
                DeviceUtils.getQimei36();
                request.os = String.valueOf(DeviceUtils.getVersionCode());
                request.osVersion = DeviceUtils.getOsVersion();
                request.sdkVersion = ShellContext.getInstance().getSdkVersion();
                request.appVersionName = ShellContext.getInstance().getVersionName();
                request.appVersionCode = ShellContext.getInstance().getVersionCode();
                request.apn = NetworkUtils.getNetworkTypeName(ShellContext.getInstance().getContext());
                // The callback keeps this params object so the response handling knows the scene
                // and account.
                SwitchCallback callback = new SwitchCallback(request);
                UpdateConfigRequest httpRequest = new UpdateConfigRequest(request, callback);
                RequestManager.getInstance().enqueue(httpRequest);
                // Runs only for scene 0. It reads ConfigStore directly instead of waiting for this
                // request's callback.
                pullSettingsAfterStart();
                break;
            }
            // after user login
            case 1: {
                request.scene = scene;
                UserLoginRet lr = UserApi.getInstance().getLoginRecord();
                // A non-zero flag on the stored login record abandons the pull entirely, including
                // the request event.
                if(lr.flag != 0) {
                    return;
                }
                request.openId = lr.open_id;
                request.platform = lr.platform;
                request.regChannel = lr.getRegChannel();
                SwitchCallback callback = new SwitchCallback(request);
                UpdateConfigRequest httpRequest = new UpdateConfigRequest(request,callback);
                RequestManager.getInstance().enqueue(httpRequest);
                break;
            }
            default:
                return;
        }

        requestSwitch();
    }

    /**
     * Locates the YSDK native library and returns its file MD5, or "" when no file exists. It
     * first tries nativeLibraryDir (on API levels above 8), then the activity class loader's
     * findLibrary when that directory is empty, then each java.library.path entry. For example, a
     * nativeLibraryDir of "/data/app/x/lib/arm" yields "/data/app/x/lib/arm/libYSDK.so" on
     * Android.
     */
    public String computeSoMd5() {

        String md5 = "";

        Logger2.log("YSDK Settings", "getSoMd5");
        String libraryPath = "";
        try {
            if(Build.VERSION.SDK_INT > 8) {
                libraryPath = ShellContext.getInstance().getContext().getApplicationInfo().nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (libraryPath == null || libraryPath.equals("")) {
             // The cast assumes the activity's class loader is a PathClassLoader.
             libraryPath = ((PathClassLoader)(ShellContext.getInstance().getActivity().getClassLoader())).findLibrary("YSDK");
        } else {
            libraryPath = libraryPath + "/" + System.mapLibraryName("YSDK");
        }
        File file = new File(libraryPath);
        Logger2.logWarn("YSDK Settings", file.exists());
        // In the fallback, the first directory that holds the mapped library name wins. If none
        // does, file keeps the earlier path and md5 stays "".
        if (!file.exists()) {
            String soName = System.mapLibraryName("YSDK");
            Logger2.log("YSDK Settings", soName.toString());

            List<String> paths = new ArrayList<String>();
            for(String libDir: libraryPaths) {
                String path = libDir + soName;
                paths.add(path);

                if (new File(path).exists()) {
                    file = new File(path);
                    break;
                }
            }
        }
        Logger2.log("YSDK Settings", file.toString());
        if (file.exists()) {
            md5 = Md5Utils.md5File(file);
        }
        Logger2.log("YSDK Settings", md5);

        return md5;

    }


    /**
     * Handles the config response for one request and keeps that request's params for tagging the
     * scene and account.
     */
    private class SwitchCallback implements ResponseCallback {

        private UpdateConfigParams request = null;

        public SwitchCallback(UpdateConfigParams request) {
            this.request = request;
        }
        @Override
        public void onResponse(Object data) {
            // The cast assumes the response object is an UpdateConfigResponse or null.
            handleResponse((UpdateConfigResponse)data);
        }

        public void handleResponse(UpdateConfigResponse response) {
            if (response == null) {
                // A null response skips the YSDK_CLOUD event and only logs the failed receive
                // event.
                handleSwitchResponse(null);
                return;
            }
            Logger2.log(response.toString());
            // Config is applied only for retCode 0 with a non-empty sdkConf. The request's account
            // is set on the applier before apply is called.
            if (response.retCode == 0 && !StringUtils.isEmpty(response.sdkConf)) {
                Logger2.log("YSDK Settings", "parse config");
                CloudConfigApplier.getInstance().setAccount(request.platform, request.openId);
                CloudConfigApplier.getInstance().apply(response.sdkConf);
            }

            Map extendInfo = new HashMap();
            extendInfo.put("scene", String.valueOf(request.scene));
            UserLoginRet lr = UserApi.getInstance().getLoginRecord();
            int platform;
            String openId;
            long timeStamp;

            // A logged-in record with flag 0 supplies the account. Otherwise the event falls back
            // to the request's platform and an empty open id.
            if (lr.flag == 0) {
                platform = lr.platform;
                openId = lr.open_id;
                timeStamp = System.currentTimeMillis();
            } else {
                platform = request.platform;
                openId = "";
                timeStamp = System.currentTimeMillis();
            }

            // This event carries the server's errorCode and errorMsg and is separate from the
            // YSDK_Switch_Receive event that follows.
            EventLogger.logEvent(
                    "YSDK_CLOUD",
                    response.errorCode,
                    response.errorMsg,
                    platform,
                    openId,
                    extendInfo,
                    timeStamp,
                    false
            );

            handleSwitchResponse(response);
        }

    }

    private class LoginNotifyListener implements UserLoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {

            // Only a login with ret and flag both 0 triggers the after-login pull.
            if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                pullCloudSettings(1);
            }

        }

    }

}
