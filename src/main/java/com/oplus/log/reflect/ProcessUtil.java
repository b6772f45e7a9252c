package com.oplus.log.reflect;

import android.content.Context;

public final class ProcessUtil {

    /**
     * The running application, found through the framework's ActivityThread by reflection.
     */
    public static Context getContext() {
        return (Context) ReflectHelp.invoke(ReflectHelp.loadClass("android.app.ActivityThread"), "currentApplication", null, null);
    }

    public static String getProcessName(Context context) {
        return com.valdanor.util.ProcessUtil.getProcessName(context);
    }
}
