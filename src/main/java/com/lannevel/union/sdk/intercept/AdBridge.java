/*
 * Writes the given package name to the UAD_LOG debug log; nothing is stored.
 */
package com.lannevel.union.sdk.intercept;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * 广告曝光时登记所推广应用的包名（此处只记日志）
 */
public class AdBridge {
    public static void init(String pkg) {
        BLogger.d("UAD_LOG", "AdBridge package=" + pkg);
    }
}
