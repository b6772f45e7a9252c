package com.valdanor.papm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.valdanor.env.SdkEnvironment;
import com.valdanor.util.ProcessUtil;

import java.io.File;

/**
 * Holds what the crash monitor runs on: the host's Application, its environment and the monitor's
 * own SharedPreferences.
 */
public class PapmManager {
    private static final PapmManager instance = new PapmManager();
    private Application application;
    private SdkEnvironment callback;
    private long initTime;
    private String oaid;

    public static PapmManager getInstance() {
        return instance;
    }

    public void init(Application application, SdkEnvironment callback) {
        this.application = application;
        this.callback = callback;
        this.initTime = SystemClock.elapsedRealtime();
    }

    public SdkEnvironment getCallback() {
        return callback;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Shared with the ad SDK's PrefsStore, so its "debug_server" setting serves both.
     */
    public SharedPreferences getSharedPreferences() {
        return application.getSharedPreferences("pap_trans_sdk", Context.MODE_PRIVATE);
    }

    /**
     * The current process name, e.g. "pkg" or "pkg:report".
     */
    public String getAppId() {
        return Application.getProcessName();
    }

    public long getElapsedSeconds() {
        return (SystemClock.elapsedRealtime() - initTime) / 1000;
    }

    public boolean isCurrentPackage() {
        return application.getPackageName().equals(getAppId());
    }

    public boolean isForeground() {
        return ProcessUtil.isForeground(application);
    }

    public File getCacheDir() {
        return application.getCacheDir();
    }

    public void saveOaid(String oaid) {
        this.oaid = oaid;
    }
}
