package com.bytedance.common.utility.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Makes the shared background pools: they ignore shutdown, so no caller can stop them for all. */
public class ExecutorFactory {
    private static final int THREADS = Math.max(2, Runtime.getRuntime().availableProcessors());

    public static ExecutorService create() {
        NonShutdownThreadPool pool = new NonShutdownThreadPool(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
