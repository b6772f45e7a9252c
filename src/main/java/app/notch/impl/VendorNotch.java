/*
 * Answers the two notch questions the base class asks. isNotchSupported reads a system property by
 * reflection on the hidden SystemProperties.getInt. computeRect passes two framework dimension
 * sizes, in pixels, to the inherited buildRect.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Xiaomi: the system property ro.miui.notch tells whether there is a notch, the system dimens
 * notch_width and notch_height give its size.
 */
public class VendorNotch extends AbstractNotch {

    @Override
    protected Rect computeRect(Context context) {
        return buildRect(context, getSystemDimen(context, "notch_width"), getSystemDimen(context, "notch_height"));
    }

    @Override
    protected boolean isNotchSupported(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
        // Only the value 1 means a notch; a missing property reads as the default 0. Reflection
        // failures are thrown to the caller, not caught here.
        return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
    }

    private int getSystemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so that side of the size becomes 0 px.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
