/*
 * Keeps the ADX settings in the Builder the tool was built from, and every getter reads straight
 * from it. A static field starts as a tool from an empty Builder. initialize replaces that tool
 * and then asks AdLoader to pull the config. When the pull answers, the union controller is told
 * "adx", then the caller's listener hears the result. getAdxManager returns
 * LiquidAdManagerImpl.getInstance() without passing any of these settings.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.ad.AdLoader;
import com.lannevel.adx.sdk.impl.LiquidAdManagerImpl;

/**
 * Entry of the ADX SDK: its settings (context, server base URL, ids, debug) and its manager.
 * Before initialize, getAdTool() answers an empty tool (no context).
 */
public final class AdTool {
    /**
     * Until initialize runs, every getter returns null or false, since the empty Builder sets
     * nothing.
     */
    private static AdTool adTool = new Builder().build();

    /**
     * The Builder is held, not copied: setters called on it after build() still change this tool's
     * values.
     */
    private final Builder settings;

    private AdTool(Builder settings) {
        this.settings = settings;
    }

    public static AdTool getAdTool() {
        return adTool;
    }

    /** Takes the settings and pulls the ADX config from the server; the listener hears how it went. */
    public static void initialize(AdTool tool, final ConfigBackListener listener) {
        // Assigned before the config pull, so the callback and any code run during the pull see
        // the new tool.
        adTool = tool;
        AdLoader.uploadConfig(new ConfigBackListener() {
            @Override
            public void onConfigBack(boolean success) {
                // Reads the static field at callback time: if initialize was called again in the
                // meantime, the newer tool's controller is the one told.
                if (adTool.settings.unionCustomController != null) {
                    adTool.settings.unionCustomController.onInitEnd("adx");
                }
                // A null listener is allowed; only the controller hears the end of the pull.
                if (listener != null) {
                    listener.onConfigBack(success);
                }
            }
        });
    }

    public LiquidAdManager getAdxManager() {
        return LiquidAdManagerImpl.getInstance();
    }

    public Context getContext() {
        return settings.context;
    }

    public String getBaseUrl() {
        return settings.baseUrl;
    }

    public String getDeviceId() {
        return settings.deviceId;
    }

    public String getOaid() {
        return settings.oaid;
    }

    public String getChannel() {
        return settings.channel;
    }

    public ReportEngine getReportEngine() {
        return settings.reportEngine;
    }

    public boolean isDebug() {
        return settings.debug;
    }

    public static final class Builder {
        private boolean debug;
        private String channel;
        private Context context;
        private String baseUrl;
        private ReportEngine reportEngine;
        private String deviceId;
        private String oaid;
        private UnionCustomController unionCustomController;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setReportEngine(ReportEngine reportEngine) {
            this.reportEngine = reportEngine;
            return this;
        }

        /** One process only here: the flag is taken and not used. */
        public Builder supportMultiProcess(boolean multiProcess) {
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController unionCustomController) {
            this.unionCustomController = unionCustomController;
            return this;
        }

        /**
         * Each call returns a new AdTool sharing this same Builder, so tools built from one
         * Builder see each other's later changes.
         */
        public AdTool build() {
            return new AdTool(this);
        }
    }
}
