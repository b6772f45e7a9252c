package com.bytedance.applog;

import android.content.Context;

/** Stand-in for ByteDance's AppLog SDK (its init), init does nothing here. */
public class AppLog {
    public static void init(Context context, InitConfig config) {
    }
}
