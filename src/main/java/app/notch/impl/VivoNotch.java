/*
 * Checks a feature flag through a reflectively loaded class and, when it is set, reports a notch
 * of fixed size in density-independent units, centred by buildRect.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * vivo
 */
public class VivoNotch extends AbstractNotch {

    private int getNotchWidth(Context context) {
        // The width is 100 dp scaled by density: at density 3.0 this is 300 px, and the height
        // below gives 81 px; the cast drops any fraction.
        return (int) (100.0F * this.getDensity(context));
    }

    private int getNotchHeight(Context context) {
        return (int) (27.0F * context.getResources().getDisplayMetrics().density);
    }

    private float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    @Override
    protected Rect computeRect(Context context) {
        return buildRect(context, getNotchWidth(context), getNotchHeight(context));
    }

    @Override
    protected boolean isNotchSupported(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader cl = context.getClassLoader();
        // If the class can't be loaded, the exception reaches AbstractNotch, which caches an empty
        // NotchInfo.
        Class ftFeature = cl.loadClass("VIVO_NOTCH");
        Method get = ftFeature.getMethod("isFeatureSupport", int.class);
        return (Boolean) get.invoke(ftFeature, 32);
    }
}
