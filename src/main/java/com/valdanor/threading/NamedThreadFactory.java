/*
 * Produces non-daemon threads whose names combine a prefix, a pool number and a thread counter.
 * Also provides a rejection handler that falls back to discard-oldest and logs each rejection.
 */
package com.valdanor.threading;

import com.valdanor.ulink.LogUtils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命名线程
 */
class NamedThreadFactory implements ThreadFactory {
    /**
     * Shared by all factories, so each factory gets its own pool number; if the first factory made
     * is "IO", its prefix is "IO-pool-1-thread-".
     */
    private static final AtomicInteger poolCount = new AtomicInteger(1);

    /**
     * Counted per factory: its threads are numbered 1, 2, 3 and so on, giving names such as
     * "IO-pool-1-thread-2".
     */
    private final AtomicInteger threadCount = new AtomicInteger(1);
    private final String namePrefix;

    NamedThreadFactory(String prefix) {
        namePrefix = prefix + "-pool-" + poolCount.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        return new NamedThread(r, namePrefix + threadCount.getAndIncrement());
    }

    static class LoggingRejectionHandler implements RejectedExecutionHandler {
        private final RejectedExecutionHandler fallbackHandler =
            new java.util.concurrent.ThreadPoolExecutor.DiscardOldestPolicy();

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Discard-oldest drops the head of the queue and retries the task; if the executor is
            // shut down, the task is dropped without notice.
            fallbackHandler.rejectedExecution(r, executor);
            LogUtils.logDebug("PAPRejectedExecution", "rejectedExecution");
        }
    }

    static class NamedThread extends Thread {
        NamedThread(Runnable runnable, String name) {
            // A null group places the thread in the creating thread's group, and stack size 0
            // means the default size.
            super(null, runnable, name, 0);
            setDaemon(false);
        }
    }
}
