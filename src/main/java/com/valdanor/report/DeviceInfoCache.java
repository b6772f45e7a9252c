/*
 * A process-wide singleton that caches device and app values fetched from DeviceUtil2 and the
 * PapmManager callback. Getters fill empty fields lazily on first use, and refresh() reloads them
 * all at once and fixes the root flag that isDebuggable reports. userId is set only through
 * setUserId.
 */
package com.valdanor.report;

import android.app.Application;
import android.text.TextUtils;

import com.valdanor.papm.PapmManager;
import com.valdanor.env.SdkEnvironment;
import com.valdanor.util.DeviceUtil2;
import com.valdanor.util.ProcessUtil;

public class DeviceInfoCache {
    /**
     * It is volatile so the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DeviceInfoCache instance = null;

    private String deviceModel;
    private String userId;
    private String buildNo;
    private String packageName;

    /**
     * Holds -1 until refresh() runs, then 1 if the device is rooted or 0 if it is not.
     */
    private int debuggable = -1;

    private DeviceInfoCache() {

    }

    public static DeviceInfoCache getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoCache.class) {
                if (instance == null) {
                    instance = new DeviceInfoCache();
                }
            }
        }
        return instance;
    }

    public boolean isDebuggable() {
        boolean debug = false;

        if (debuggable == -1) {
            // Before refresh() has run, the test-keys and su-file checks are made on every call
            // and their result is not stored.
            if (DeviceUtil2.isTestKeysBuild() || DeviceUtil2.hasSuBinaryFile()) {
                debug = true;
            }
        } else {
            debug =  debuggable == 1;
        }

        return debug;
    }

    public String getUserId() {
        return userId;
    }

    public String getBuildNo() {
        if (TextUtils.isEmpty(buildNo)) {
            buildNo = DeviceUtil2.getDeviceId(PapmManager.getInstance().getApplication());
        }

        return buildNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = PapmManager.getInstance().getCallback().getTagPrefix();
        }

        return packageName;
    }

    public void refresh() {
        Application application = PapmManager.getInstance().getApplication();
        SdkEnvironment callback = PapmManager.getInstance().getCallback();
        buildNo = DeviceUtil2.getDeviceId(application);
        packageName = callback.getTagPrefix();
        ProcessUtil.isDebuggable(application);
        deviceModel = callback.getBizTag();

        debuggable = DeviceUtil2.isRooted() ? 1 : 0;
    }

    public String getDeviceModel() {
        // An empty value, or the literal unknown in any letter case, triggers a new fetch from
        // getBizTag.
        if (TextUtils.isEmpty(deviceModel) || "unknown".equalsIgnoreCase(deviceModel)) {
            deviceModel = PapmManager.getInstance().getCallback().getBizTag();
        }
        return deviceModel;
    }
}
