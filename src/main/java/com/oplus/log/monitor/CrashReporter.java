/*
 * Captures uncaught exceptions. Install stores the current default handler and puts this reporter
 * in its place. On a crash the stack trace is rendered to text and sent to the listener as an
 * error-level message, then the stored handler is called.
 */
package com.oplus.log.monitor;

import android.content.Context;

import com.oplus.log.message.LogMessage;
import com.oplus.log.handler.LogListener;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private LogListener listener;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter(LogListener listener) {
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable thr) {
        // Returning here also skips the stored default handler.
        if (listener == null) {
            return;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        thr.printStackTrace(pw);
        // Closing flushes the PrintWriter, so sw holds the whole trace.
        pw.close();
        LogMessage message = new LogMessage("crash_info", sw.toString(), (byte) 0x05, thread.getName(), null);
        listener.onCrash(message);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, thr);
        }
    }

    public void install(Context context) {
        // Read before replacing, so the chain still reaches the previous handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
