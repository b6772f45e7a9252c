/*
 * Reflection helpers that load a class by name and call a static method on it, swallowing every
 * failure and returning null instead; warnings are logged only when the public debug flag is set.
 */
package com.oplus.log.reflect;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * @Description Utility
 */
public final class ReflectHelp {

    private static String TAG = "ReflectHelp";
    public static boolean debug = false;

    /**
     * Returns null when the class cannot be found or initialised.
     */
    public static Class loadClass(String clzName) {
        Class clz = null;
        try {
            clz = Class.forName(clzName);
        } catch (Throwable e) {
            if (debug) {
                Log.w(TAG, "reflect:" + e.getMessage());
            }
        }
        return clz;
    }

    /**
     * Passes null as the receiver, so only static methods succeed; a null result means a void
     * method, a missing method or a caught failure alike.
     */
    public static Object invoke(Class clz, String methodName, Class[] parameterTypes,
                                Object[] args) {
        Object result = null;
        if (clz != null && !TextUtils.isEmpty(methodName)) {
            try {
                Method m = findMethod(clz, methodName, parameterTypes);
                if (m != null) {
                    m.setAccessible(true);
                    result = m.invoke(null, args);
                }
            } catch (Throwable e) {
                if (debug) {
                    Log.w(TAG, "reflect:" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Tries declared methods of any visibility first, then public inherited ones, then repeats on
     * the superclass; the recursion stops at the root class and returns null there.
     */
    private static Method findMethod(Class clz, String methodName, Class[] parameterTypes) {
        if (clz != null && !TextUtils.isEmpty(methodName)) {
            Method m = null;
            try {
                m = clz.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception err) {
                try {
                    m = clz.getMethod(methodName, parameterTypes);
                } catch (Exception err1) {
                    // Walk up the class hierarchy when neither lookup succeeds
                    if (clz.getSuperclass() != null) {
                        return findMethod(clz.getSuperclass(), methodName, parameterTypes);
                    }
                }
            }
            return m;
        }
        return null;
    }
}
