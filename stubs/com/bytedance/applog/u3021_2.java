package com.bytedance.applog;

import android.content.Context;

/** Stand-in for ByteDance's AppLog SDK (its init), under the name the U-ROI helper calls; init does nothing here. */
public class u3021_2 {
    public static void 〡(Context context, u1452 config) {
    }
}
