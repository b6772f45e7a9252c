/*
 * Uses reflection on a firmware utility class, loaded through the context's class loader, to ask
 * whether the screen has a notch and how large it is, then centres that size with buildRect.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 华为
 */
public class HuaweiNotch extends AbstractNotch {

    private int[] getNotchSize(Context context) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader cl = context.getClassLoader();
        Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("getNotchSize");
        int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
        return ret;
    }

    @Override
    protected Rect computeRect(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Element 0 is passed as width and element 1 as height; a null array gives a zero-size
        // rect, which NotchInfo still marks as a notch.
        int[] notchSize = getNotchSize(context);
        if (notchSize == null) {
            return buildRect(context, 0, 0);
        }
        return buildRect(context, notchSize[0], notchSize[1]);
    }

    @Override
    protected boolean isNotchSupported(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader cl = context.getClassLoader();
        Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
        // A missing class or method throws here, and AbstractNotch then caches an empty NotchInfo.
        boolean ret = (Boolean) get.invoke(HwNotchSizeUtil);
        return ret;
    }
}
