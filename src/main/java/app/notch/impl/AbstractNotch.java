/*
 * Shared base for providers that answer from device-specific checks: getNotchInfo asks the
 * subclass whether a notch exists, then asks for its bounds, and remembers the first answer.
 * Subclasses that only know a notch size use buildRect to place it centred on a screen edge for
 * the current orientation.
 */
package app.notch.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import app.network.DeviceUtils;
import app.notch.NotchInfo;
import app.notch.NotchProvider;
import app.screen.ScreenUtils;
import app.storage.Logger2;

import java.lang.reflect.InvocationTargetException;

/**
 * 抽象类
 */
public abstract class AbstractNotch implements NotchProvider {

    protected NotchInfo cachedInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        // Once set, cachedInfo is returned on every later call, even after an orientation change,
        // so the rect reflects the orientation at the first call.
        if (cachedInfo != null) {
            return cachedInfo;
        }

        try {
            NotchInfo info;
            if (!isNotchSupported(context)) {
                info = new NotchInfo();
            } else {
                Rect rect = computeRect(context);
                info = new NotchInfo(rect);
            }
            cachedInfo = info;
            return cachedInfo;
        } catch (Exception e) {
            Logger2.log("AbstractCommonNotch", e);
            return cachedInfo = new NotchInfo();
        }
    }

    protected Rect buildRect(Context context, int notchWidth, int notchHeight) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        Rect rect = new Rect();
        int orientation = DeviceUtils.getOrientation(context);
        // Portrait: a screen 1080 wide with a 300 x 81 notch gives left 390, right 690, top 0,
        // bottom 81; landscape places the notch on the left edge, centred vertically, and any
        // other orientation leaves an all-zero rect.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rect.left = (screenWidth - notchWidth) / 2;
            rect.top = 0;
            rect.right = (screenWidth - notchWidth) / 2 + notchWidth;
            rect.bottom = notchHeight;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = (screenHeight - notchHeight) / 2;
            rect.right = notchWidth;
            rect.bottom = (screenHeight - notchHeight) / 2 + notchHeight;
        }
        return rect;
    }

    protected abstract Rect computeRect(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    protected abstract boolean isNotchSupported(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException;

}
