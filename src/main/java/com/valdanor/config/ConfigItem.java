/*
 * Holds one ad placement's settings, keyed by id and read through getters, plus the public static
 * defaults that ConfigsManager falls back to when a field or a placement is absent.
 */
package com.valdanor.config;

public class ConfigItem {
    /**
     * These defaults are public and non-final, so changing them at runtime alters every later
     * fallback lookup and parse.
     */
    public static int DEFAULT_ACC_THRESHOLD = 400;
    public static int DEFAULT_INTERACT_DURATION = 3;
    public static int DEFAULT_INTERACT_START_TIME = 20;
    public static int DEFAULT_MIN_VIEW_TIME = 3;
    public static int DEFAULT_REPORT_TIMEOUT = 2000;
    public static int DEFAULT_REQUEST_TIMEOUT = 2000;
    private int accThreshold;
    private final String id;
    private boolean isHotspot;
    private boolean isSafeJump;
    private boolean isShakeable;
    private int reportTimeout;
    private int requestTimeout;

    /**
     * Stores the id, the flags, both timeouts and the acceleration threshold; the getters expose
     * the id, the timeouts and the threshold.
     */
    public ConfigItem(String id, boolean isHotspot, int reportTimeout, int requestTimeout, boolean isSafeJump, boolean isShakeable, int accThreshold, int interactStartTime, int interactDuration, int minViewTime, boolean showAppDetail, boolean isDirectJump) {
        this.id = id;
        this.isHotspot = isHotspot;
        this.isSafeJump = isSafeJump;
        this.reportTimeout = reportTimeout;
        this.requestTimeout = requestTimeout;
        this.isShakeable = isShakeable;
        this.accThreshold = accThreshold;
    }

    public String getId() {
        return this.id;
    }

    public int getReportTimeout() {
        return this.reportTimeout;
    }

    public int getAccThreshold() {
        return this.accThreshold;
    }

    public int getRequestTimeout() {
        return this.requestTimeout;
    }
}
