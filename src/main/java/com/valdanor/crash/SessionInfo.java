/*
 * Carries a crash session's snapshot between processes as an Android Parcelable. create() gathers
 * values from the PapmManager callback, the CrashPlugin listener, DeviceInfoCache and the current
 * process name, and the public constructor stores them. writeToParcel and the Parcel constructor
 * then move the same ten fields, and the getters read them back. Boolean flags travel as ints, 1
 * for true and 0 for false.
 */
package com.valdanor.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.papm.PapmManager;
import com.valdanor.crash2.CrashExtraUtils;
import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.policy.Policy;
import com.valdanor.report.DeviceInfoCache;
import com.valdanor.env.SdkEnvironment;
import com.valdanor.util.ProcessUtil;

public class SessionInfo implements Parcelable {
    /**
     * Flags are kept as 1 or 0 so they can be written with writeInt; isForeground and isCrashed
     * test for exactly 1.
     */
    int foreground;
    int crashed;
    int threadCount;
    long timestamp;

    String sessionId;
    String version;
    String processName;
    String deviceInfo;
    String userId;
    String deviceHash;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift every later value into the wrong field.
     */
    protected SessionInfo(Parcel in) {
        foreground = in.readInt();
        crashed = in.readInt();
        threadCount = in.readInt();
        timestamp = in.readLong();

        sessionId = in.readString();
        version = in.readString();
        processName = in.readString();
        deviceInfo = in.readString();
        userId = in.readString();
        deviceHash = in.readString();
    }

    /**
     * Parameters are stored by position, not by name: buildNo goes to processName, model goes to
     * userId and packageName goes to deviceHash.
     */
    public SessionInfo(String session, String version, String buildNo, String deviceInfo,
                       String model, String packageName, boolean online, boolean upload,
                       int threadCount, long timestamp) {
        this.foreground = online ? 1 : 0;
        this.crashed = upload ? 1 : 0;
        this.threadCount = threadCount;
        this.timestamp = timestamp;

        this.sessionId = session;
        this.version = version;
        this.processName = buildNo;
        this.deviceInfo = deviceInfo;
        this.userId = model;
        this.deviceHash = packageName;
    }

    public static SessionInfo create(String session, String processTag, String version) {
        SdkEnvironment callback = PapmManager.getInstance().getCallback();
        Policy listener = CrashPlugin.getInstance().getListener();

        // Derived from the running process's name and passed in the packageName position, so it
        // ends up in deviceHash.
        String accountId = CrashExtraUtils.getProcessTag(ProcessUtil.getProcessName(PapmManager.getInstance().getApplication()));

        // The processTag argument becomes processName and the app id becomes deviceInfo; test mode
        // sets foreground and report-enabled sets crashed, while the listener's getLimit(1) and
        // getDelay(1) fill threadCount and timestamp.
        return new SessionInfo(session, version, processTag, callback.getAppId(),
                DeviceInfoCache.getInstance().getDeviceModel(), accountId, callback.isTestMode(),
                callback.isReportEnabled(), listener.getLimit(1), listener.getDelay(1));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(foreground);
        dest.writeInt(crashed);
        dest.writeInt(threadCount);
        dest.writeLong(timestamp);
        dest.writeString(sessionId);
        dest.writeString(version);
        dest.writeString(processName);
        dest.writeString(deviceInfo);
        dest.writeString(userId);
        dest.writeString(deviceHash);
    }

    /**
     * Parcel readers use this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {
        @Override
        public SessionInfo createFromParcel(Parcel source) {
            return new SessionInfo(source);
        }

        @Override
        public SessionInfo[] newArray(int size) {
            return new SessionInfo[size];
        }
    };

    public int getThreadCount() {
        return threadCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isForeground() {
        return foreground == 1;
    }

    /**
     * Returns the processName field, which create() fills with the process tag.
     */
    public String getProcessName() {
        return processName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceHash() {
        return deviceHash;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isCrashed() {
        return crashed == 1;
    }
}
