/*
 * Lazily creates one started HandlerThread with priority 10 and a Handler bound to its looper,
 * using double-checked locking on a volatile field. Callers post work through getHandler, so that
 * work runs serially on this single background thread.
 */
package com.valdanor.worker;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ConcurrentHashMap;

public class WorkThread {
    private static volatile WorkThread instance;
    private final Handler handler;
    private final HandlerThread thread;

    private WorkThread() {
        new ConcurrentHashMap<>();
        this.thread = new HandlerThread("Papm.WorkThread", 10);
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        new ConcurrentHashMap<>();
    }

    public static WorkThread getInstance() {
        if (instance == null) {
            synchronized (WorkThread.class) {
                if (instance == null) {
                    instance = new WorkThread();
                }
            }
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        return this.handler;
    }
}
