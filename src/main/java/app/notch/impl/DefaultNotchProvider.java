/*
 * Answers for devices no other provider covers: one empty NotchInfo, created on the first call and
 * returned every time after, so hasNotch is always false.
 */
package app.notch.impl;

import android.content.Context;
import app.notch.NotchInfo;
import app.notch.NotchProvider;

/**
 * 默认实现
 */
public class DefaultNotchProvider implements NotchProvider {

    private NotchInfo cachedInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        } else {
            cachedInfo = new NotchInfo();
            return cachedInfo;
        }
    }
}
