package com.lannevel.adx.sdk;

/**
 * Told when a config pull (ad.AdLoader.uploadConfig) ends.
 */
public interface ConfigBackListener {
    void onConfigBack(boolean success);
}
