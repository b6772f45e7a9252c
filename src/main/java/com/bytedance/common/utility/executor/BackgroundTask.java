/*
 * Runs work on static executors that ExecutorFactory builds when the class loads. execute submits
 * a non-null runnable to the first executor and ignores null, while run only forwards to the task
 * field when it is set.
 */
package com.bytedance.common.utility.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundTask implements Runnable {
    private static ExecutorService executor;
    private static ExecutorService secondaryExecutor;
    protected static final AtomicInteger threadCounter;
    private Runnable task;

    static {
        executor = ExecutorFactory.create();
        secondaryExecutor = ExecutorFactory.create();
        threadCounter = new AtomicInteger();
    }

    @Override
    public void run() {
        if (this.task != null) {
            this.task.run();
        }
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            // Submitted tasks share one executor across all callers.
            executor.submit(runnable);
        }
    }
}
