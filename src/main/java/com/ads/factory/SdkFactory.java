/*
 * Exposes a fixed switch that always reports false and a getter that returns the shared
 * SdkInstance, ignoring its argument.
 */
package com.ads.factory;

import android.app.Application;
import android.content.Context;

public final class SdkFactory {

    public static boolean isEnabled(Context context) {
        return false;
    }

    public static SdkInstance getProvider(Application context) {
        return SdkInstance.INSTANCE;
    }
}
