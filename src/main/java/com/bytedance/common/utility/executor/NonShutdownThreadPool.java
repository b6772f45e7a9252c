/*
 * ThreadPoolExecutor whose shutdown and shutdownNow do nothing, so the pool keeps accepting and
 * running tasks even after code that holds it tries to close it. The six-argument constructor uses
 * AbortPolicy, which throws RejectedExecutionException when both the queue and the pool are full.
 * The seven-argument one takes the caller's handler.
 */
package com.bytedance.common.utility.executor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NonShutdownThreadPool extends ThreadPoolExecutor {
    private static final RejectedExecutionHandler DEFAULT_REJECTION_HANDLER = new ThreadPoolExecutor.AbortPolicy();

    public NonShutdownThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, DEFAULT_REJECTION_HANDLER);
    }

    public NonShutdownThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Because shutdown is ignored, isShutdown stays false, and only the keepAliveTime release of
     * idle threads above the core size frees any threads.
     */
    @Override // java.util.concurrent.ThreadPoolExecutor, java.util.concurrent.ExecutorService
    public void shutdown() {
    }

    /**
     * Returns an empty list: queued tasks are neither drained nor interrupted and keep running.
     */
    @Override // java.util.concurrent.ThreadPoolExecutor, java.util.concurrent.ExecutorService
    public List<Runnable> shutdownNow() {
        return new ArrayList<>();
    }
}
