/*
 * Mutable record of one Java crash. CrashProcessor.buildDetailExceptionBean fills it, and the JSON
 * builder, the crash filter and the ConfigSource callbacks then read it.
 */
package com.valdanor.crash;

import java.util.Map;

public class ExceptionBean {
    /**
     * Set from the environment callback's current time when the bean is built. The same value, as
     * text, becomes the crash id.
     */
    private long crashTime;
    /**
     * Elapsed seconds reported by PapmManager at the moment of the crash.
     */
    private long liveTime;
    private String exceptionName;
    private String exceptionInfo;
    /**
     * Newline-separated frame lines with the "at " prefix removed. Its md5 is the key used to
     * rate-limit uploads.
     */
    private String crashStacks;

    /**
     * Compared by name to keep the crashing thread from being listed twice in the thread dump.
     */
    private String crashThreadName;
    private long crashThreadId;
    private int crashType;
    private boolean appStartByUser;
    /**
     * Merged ConfigSource params. Null when the bean was built without a source set.
     */
    private Map<String, String> extraInfo;

    public long getCrashTime() {
        return crashTime;
    }

    public long getCrashThreadId() {
        return crashThreadId;
    }

    public void setCrashId(String crashId) {
        this.crashId = crashId;
    }

    private String crashId;

    public String getCrashStacks() {
        return crashStacks;
    }

    public void setCrashTime(long crashTime) {
        this.crashTime = crashTime;
    }

    public void setCrashStacks(String crashStacks) {
        this.crashStacks = crashStacks;
    }

    public String getExceptionName() {
        return exceptionName;
    }
    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }
    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }
    public void setAppStartByUser(boolean appStartByUser) {
        this.appStartByUser = appStartByUser;
    }

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }
    public void setCrashThreadId(long crashThreadId) {
        this.crashThreadId = crashThreadId;
    }

    public String getCrashThreadName() {
        return crashThreadName;
    }

    public void setCrashThreadName(String crashThreadName) {
        this.crashThreadName = crashThreadName;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }
    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Includes the full stack text and extra info, so log lines that use it can be long.
     */
    @Override
    public String toString() {
        return "ExceptionBean{" +
                "id=" + crashId +
                ", crashTime=" + crashTime +
                ", liveTime=" + liveTime +
                ", exceptionName='" + exceptionName + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                ", crashStacks='" + crashStacks + '\'' +
                ", crashThreadName='" + crashThreadName + '\'' +
                ", crashThreadId=" + crashThreadId +
                ", crashType=" + crashType +
                ", appStartByUser=" + appStartByUser +
                ", extraInfo=" + extraInfo +
                '}';
    }
}
