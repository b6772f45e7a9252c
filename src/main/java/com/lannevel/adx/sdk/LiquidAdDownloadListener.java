package com.lannevel.adx.sdk;

/**
 * Told when a click on an ADX app ad starts its download (ad.AdChecker.handleClick).
 */
public interface LiquidAdDownloadListener {
    void onDownloadStart(String url);
}
