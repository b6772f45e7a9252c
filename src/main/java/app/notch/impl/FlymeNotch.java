/*
 * Detects a notch through a static flag on a firmware class and sizes it from framework dimension
 * resources, handing that size to buildRect.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Field;

/**
 * Flyme
 */
public class FlymeNotch extends AbstractNotch {

    private int getNotchWidth(Context context) {
        int resourceId = context.getResources().getIdentifier("fringe_width", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so a device without it reports a
        // size of 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private int getNotchHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    protected Rect computeRect(Context context) {
        return buildRect(context, getNotchWidth(context), getNotchHeight(context));
    }

    @Override
    protected boolean isNotchSupported(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // On firmware without this class the lookup throws, and AbstractNotch turns that into an
        // empty NotchInfo; the field is static, hence the null receiver.
        Class ftFeature = Class.forName("flyme.config.FlymeFeature");
        Field get = ftFeature.getDeclaredField("IS_FRINGE_DEVICE");
        return (Boolean) get.get(null);
    }
}
