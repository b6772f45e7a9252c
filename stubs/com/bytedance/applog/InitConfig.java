package com.bytedance.applog;

/** Stand-in for ByteDance's AppLog SDK (init config), under the names the U-ROI helper calls; its settings do nothing here. */
public class InitConfig {
    public InitConfig(String appId, String channel) {
    }

    public void 㛳(int value) {
    }

    public void 㛳(boolean value) {
    }

    public void ⱜ(boolean value) {
    }

    public void 〡(boolean value) {
    }
}
