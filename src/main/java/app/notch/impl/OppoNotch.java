/*
 * Detects a notch from a package manager system feature and reads its bounds from a system
 * property through reflection on android.os.SystemProperties.
 */
package app.notch.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import app.network.DeviceUtils;
import app.util.ValueUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * oppo
 */
public class OppoNotch extends AbstractNotch {


    private static String readHeteromorphismProperty() throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // SystemProperties.get is static, so invoke receives a null target; the returned string is
        // what computeRect parses.
        Class cls = Class.forName("android.os.SystemProperties");
        Method method = cls.getMethod("get", String.class);
        Object o = null;
        return (String)method.invoke(o, "ro.oppo.screen.heteromorphism");
    }

    @Override
    protected Rect computeRect(Context context) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        String property = readHeteromorphismProperty();
        // The value is two comma-separated pairs joined by a colon; an empty value returns null,
        // which NotchInfo treats as no notch.
        if (!TextUtils.isEmpty(property)) {
            String[] propertys = property.split(":");
            String[] leftAreas = propertys[0].split(",");
            String[] rightAreas = propertys[1].split(",");
            Rect rect = new Rect();
            int orientation = DeviceUtils.getOrientation(context);
            // With 0,100:80,200, landscape gives left 0, top 100, right 80, bottom 200, while
            // portrait swaps each pair to give left 100, top 0, right 200, bottom 80; other
            // orientations keep an all-zero rect, and unparsable numbers fall back to 0.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rect.left = ValueUtils.parseIntSafe(leftAreas[0], 0);
                rect.top = ValueUtils.parseIntSafe(leftAreas[1], 0);
                rect.right = ValueUtils.parseIntSafe(rightAreas[0], 0);
                rect.bottom = ValueUtils.parseIntSafe(rightAreas[1], 0);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                rect.left = ValueUtils.parseIntSafe(leftAreas[1], 0);
                rect.top = ValueUtils.parseIntSafe(leftAreas[0], 0);
                rect.right = ValueUtils.parseIntSafe(rightAreas[1], 0);
                rect.bottom = ValueUtils.parseIntSafe(rightAreas[0], 0);
            }
            return rect;
        }
        return null;
    }

    @Override
    protected boolean isNotchSupported(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
