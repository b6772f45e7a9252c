/*
 * Sends analytics events through the Beacon SDK and keeps its user ID in step with logins. init2
 * reads the context, app key and channel from ShellContext and sets up Qimei for two keys: the
 * shared key and the app's own key. Only when the YSDK_BEACON_SWITCH config is on does it go on to
 * load native libraries, start BeaconReport and register a login listener. reportEvent and
 * reportTimedEvent check the enabled flag and the cloud environment before doReport sends each
 * event twice, once per key. The enabled flag is shared by the reporting path and the login
 * listener, and init2 is the only place that changes it.
 */
package app.beacon;

import android.content.Context;

import app.network.DeviceUtils;
import app.storage.Logger2;
import app.module.ModuleBase;
import app.report.StatService;
import app.user.UserApi;
import app.user.UserLoginListener;
import cloud.almetro.PriteDorManager;

import com.tencent.ydk.qimei.sdk.QimeiSDK;
import com.tencent.ydkbeacon.event.UserAction;
import com.tencent.ydkbeacon.event.open.BeaconConfig;
import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ydkbeacon.event.open.EventResult;
import com.tencent.ydkbeacon.event.open.EventType;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.Iterator;
import java.util.Map;

public class BeaconModule extends ModuleBase implements StatService {
    private Context context = null;
    /**
     * Holds the QQ app id from init2. It is used both as the second Qimei key and as the key
     * passed to BeaconReport.start.
     */
    private String appKey = null;
    private String channelId = null;
    /**
     * Stays true until init2 sets it from config. reportTimedEvent and the login listener both
     * read it.
     */
    private boolean enabled = true;

    public BeaconModule() {
        super();
        this.moduleName = "stat";
    }

    // Device identifier collection is switched off for both the shared key and the app's own key.
    private void initQimei() {
        BeaconReport.getInstance().setCollectProcessInfo(false);
        BeaconReport.getInstance().setAndroidID(DeviceUtils.getDeviceIdCompat(ShellContext.getInstance().getContext()));
        BeaconReport.getInstance().setModel(DeviceUtils.getDeviceModel());

        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY")
                .getStrategy()
                .enableOAID(false)
                .enableIMEI(false)
                .enableIMSI(false)
                .enableAndroidId(false)
                .enableMAC(false)
                .enableCid(false)
                .enableProcessInfo(false)
                .enableBuildModel(false);

        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY")
                .getStrategy()
                .setAndroidId(DeviceUtils.getDeviceIdCompat(ShellContext.getInstance().getContext()))
                .setBuildModel(DeviceUtils.getDeviceModel());

        // init runs after the strategy for this key has its switches turned off and its explicit
        // values set. The same three steps are then repeated for appKey.
        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY")
                .setAppVersion(ShellContext.getInstance().getSdkVersion())
                .init(ShellContext.getInstance().getContext());

        // appKey must already be assigned by init2 before this point. initQimei runs even when the
        // module is switched off, so Qimei is set up for both keys in every case.
        QimeiSDK.getInstance(appKey)
                .getStrategy()
                .enableOAID(false)
                .enableIMEI(false)
                .enableIMSI(false)
                .enableAndroidId(false)
                .enableMAC(false)
                .enableCid(false)
                .enableProcessInfo(false)
                .enableBuildModel(false);

        QimeiSDK.getInstance(appKey)
                .getStrategy()
                .setAndroidId(DeviceUtils.getDeviceIdCompat(ShellContext.getInstance().getContext()))
                .setBuildModel(DeviceUtils.getDeviceModel());

        QimeiSDK.getInstance(appKey)
                .setAppVersion(ShellContext.getInstance().getSdkVersion())
                .init(ShellContext.getInstance().getContext());
    }

    private void loadNativeLibs() {
        Logger2.i("YSDK SModule", "versionName = " + ShellContext.getInstance().getSdkVersion());

        // Each library is tried through ShellContext.getInstance().loadLibrary first and retried through n.NativeLibraries.load only on
        // UnsatisfiedLinkError. The two loads are independent, so a failed first load does not
        // skip the second.
        try {
            ShellContext.getInstance().loadLibrary("libydkqmp.so");
        } catch (UnsatisfiedLinkError e) {
            Logger2.e("YSDK SModule", e);
            // Only the first attempt is inside the try, so whatever the fallback load throws is
            // not caught here.
            com.tencent.ysdk.shell.framework.n.NativeLibraries.load("libydkqmp.so");
        }
        try {
            ShellContext.getInstance().loadLibrary("libydkbeaconid.so");
        } catch (UnsatisfiedLinkError e) {
            Logger2.e("YSDK SModule", e);
            com.tencent.ysdk.shell.framework.n.NativeLibraries.load("libydkbeaconid.so");
        }
    }

    /**
     * Builds the event twice from the same success flag and params, both as REALTIME events. The
     * first carries no explicit app key; the second names the shared key.
     */
    private boolean doReport(String eventName, boolean succ, long costMiliseconds, long realCode, Map params, Map eventParam, boolean includeOffer) {
        try {
            // Debug logging runs only when ShellContext.getInstance().isDebugMode() is true. Any exception here, such as a
            // ClassCastException on a non-String key or value, is swallowed so the event is still
            // reported.
            if (ShellContext.getInstance().isDebugMode()) {
                StringBuilder msg = new StringBuilder();
                msg.append("eventName:" + eventName);
                msg.append(";elapse:" + costMiliseconds);
                if (params != null) {
                    Iterator iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        msg.append(";" + "Key = " + (String) entry.getKey() + ", Value = " + (String) entry.getValue());
                    }
                }
                Logger2.i("YSDK SModule", msg.toString());

                Logger2.i("YSDK SModule", "reportEvent: commonparams " + params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BeaconEvent beacon_base = BeaconEvent.builder()
                .withIsSucceed(succ)
                .withCode(eventName)
                .withType(EventType.REALTIME)
                .withParams(params)
                .build();
        // A second copy goes to the shared key with the prefixes stripped from the event code.
		BeaconEvent beacon = BeaconEvent.builder()
                .withIsSucceed(succ)
                .withAppKey("YOUR_BEACON_APP_KEY")
                .withCode(eventName.replace("YSDK_", "").replace("ysdk", ""))
                .withType(EventType.REALTIME)
                .withParams(params)
                .build();
        // beacon_base is reported first, and only its EventResult decides the return value. In the
        // shared copy, "YSDK_" is stripped and then "ysdk", so "YSDK_User_Login_Request" becomes
        // "User_Login_Request". The matching is case-sensitive, so "Ysdk" is left in place.
        EventResult evr=BeaconReport.getInstance().report(beacon_base);
        BeaconReport.getInstance().report(beacon);
        return evr.isSuccess();
    }

    @Override
    public void init2() {
        super.init2();
        this.context = ShellContext.getInstance().getContext();
        this.appKey = ShellContext.getInstance().getQqAppId();
        this.channelId = ShellContext.getInstance().getChannelId();
        this.enabled = com.tencent.ysdk.shell.framework.g.ConfigStore.get("YSDK_BEACON_SWITCH", true);
        // initQimei comes before the switch check. It relies on appKey, which is assigned just
        // above.
        initQimei();
        // When switched off, no native library is loaded, BeaconReport is never started and no
        // login listener is added. From then on, reportTimedEvent returns false.
        if (!this.enabled) {
            Logger2.w("YSDK SModule", "stat module is closed!");
            return;
        }
        com.tencent.ysdk.shell.framework.n.NativeLibraries.loadYsdk();
        loadNativeLibs();
        BeaconReport.getInstance().setLogAble(ShellContext.getInstance().isDebugMode());
        BeaconReport.getInstance().setAppVersion(ShellContext.getInstance().getSdkVersion());
        BeaconReport.getInstance().setChannelID(this.channelId);
        BeaconConfig config = new BeaconConfig.Builder().build();
        BeaconReport.getInstance().start(this.context, this.appKey, config);
        // Each init2 call adds a new BeaconLoginListener. addInnerListener compares by equals,
        // which for this class is identity.
        UserApi.addInnerListener(new BeaconLoginListener());
    }

    /**
     * Passes success true, -1 for both cost and real code, and a null eventParam. In the cloud
     * environment every such event is therefore skipped, and the method returns true.
     */
    @Override
    public boolean reportEvent(String event, Map map, boolean includeOffer) {
        return reportTimedEvent(event, true, -1, -1, map, null, includeOffer);
    }

    /**
     * Returns false only when the module is off and true for a skipped cloud event. Otherwise it
     * returns doReport's result.
     */
    @Override
    public boolean reportTimedEvent(String eventName, boolean success, long costMiliseconds, long realCode, Map params, Map eventParam, boolean includeOffer) {
        if (this.enabled) {
            // In the cloud environment only events flagged with "isCloudEnv" are sent.
            if (PriteDorManager.getInstance().isCloudEnv()) {
                // Only the presence of the key counts, so an "isCloudEnv" entry mapped to false is
                // still reported.
                if (eventParam != null && eventParam.containsKey("isCloudEnv")) {
                    return doReport(eventName, success, costMiliseconds, realCode, params, eventParam, includeOffer);
                }
                if (ShellContext.getInstance().isDebugMode()) {
                    Logger2.w("YSDK SModule", "isCloudEnv and skip report " + eventName);
                }
                // A skipped event returns true, just like a successful report.
                return true;
            }
            return doReport(eventName, success, costMiliseconds, realCode, params, eventParam, includeOffer);
        }
        Logger2.w("YSDK SModule", "beacon module is closed!");
        return false;
    }

    /**
     * Always returns an empty string; it does not read back the ID that the login listener passes
     * to UserAction.
     */
    @Override
    public String getUserId() {
        return "";
    }

    /**
     * Registered with UserApi by init2. For each non-null login result it sets the Beacon user ID
     * to the result's open_id while the module is enabled, and otherwise only logs a warning.
     */
    private class BeaconLoginListener implements UserLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret != null) {
                if (BeaconModule.this.enabled) {
                    UserAction.setUserID(ret.open_id);
                    return;
                }
                Logger2.w("YSDK SModule", "beacon module is closed!");
            }
        }
    }
}
