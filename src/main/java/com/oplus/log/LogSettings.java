package com.oplus.log;

import com.oplus.log.reflect.ReflectHelp;

public final class LogSettings {

    /** The log package's one debug switch. */
    public static boolean isDebug() {
        return ReflectHelp.debug;
    }
}
