/*
 * Implements AdConfig2 for TTAdConfig with four private strings, each returned unchanged by its
 * getter. ProviderRegistry hands out one shared instance for every provider id, so all callers
 * read the same values.
 */
package com.ads.registry.impl;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.ads.registry.AdConfig2;

public class TTAdConfigProvider implements AdConfig2<TTAdConfig> {

    private String appId;
    private String appName;
    private String appKey;
    private String channel;

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getChannel() {
        return channel;
    }
}
