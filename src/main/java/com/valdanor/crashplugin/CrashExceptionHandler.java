/*
 * Installed as the JVM default uncaught-exception handler, it passes each uncaught throwable, its
 * thread and the shared listener set to CrashProcessor, then forwards it to the handler that was
 * the default before. A volatile flag marks that a crash was seen, so a later OutOfMemoryError is
 * only logged.
 */
package com.valdanor.crashplugin;

import com.valdanor.crash.CrashProcessor;
import com.valdanor.papm.PapmLog;
import com.valdanor.policy.ConfigSource;

import java.util.Set;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler         defaultHandler;
    private volatile boolean crashed = false;
    private              Set<ConfigSource> listeners;

    CrashExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler, Set<ConfigSource> listeners) {
        this.defaultHandler = defaultHandler;
        this.listeners = listeners;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (crashed && ex instanceof OutOfMemoryError) {
            PapmLog.logInfo("Papm.ExceptionHandler", "uncaughtException happen but oom crashed before, return.", ex);
            return;
        }

        crashed = true;
        CrashProcessor.onJvmCrashHappened(thread, ex, listeners);
        // Forwarding keeps the previous handler's behaviour after the crash has been processed.
        defaultHandler.uncaughtException(thread, ex);
    }
}
