package com.valdanor.amiibo;

import android.app.Application;

/** Temporary: stands for the PDD reward-video SDK under the names PddRewardVideoHelper calls, until the valdanor issue joins those calls to com.valdanor.amiibo's own classes and deletes this file. */
public class u2c5c_2 {
    public static void 〡(Application application, String appId, String appKey, boolean testMode) {
    }
}
