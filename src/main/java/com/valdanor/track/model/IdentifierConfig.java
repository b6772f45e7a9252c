package com.valdanor.track.model;

import java.util.List;

/**
 * The tracking links of one advert: impression links (allowed keys), click links (extra keys) and
 * notice links (blocked keys), with its landing page (app key) and deep link (app id).
 */
public class IdentifierConfig {
    private List<String> allowedKeys;
    private List<String> extraKeys;
    private List<String> blockedKeys;
    private String appKey;
    private String appId;

    public List<String> getAllowedKeys() {
        return allowedKeys;
    }

    public void setAllowedKeys(List<String> allowedKeys) {
        this.allowedKeys = allowedKeys;
    }

    public List<String> getExtraKeys() {
        return extraKeys;
    }

    public void setExtraKeys(List<String> extraKeys) {
        this.extraKeys = extraKeys;
    }

    public List<String> getBlockedKeys() {
        return blockedKeys;
    }

    public void setBlockedKeys(List<String> blockedKeys) {
        this.blockedKeys = blockedKeys;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
