/*
 * Builds the thread pools behind TaskExecutors through static getters that route to a lazily
 * created singleton. getDelegate lets an instance of providerClass supply the pools; if none is
 * set or it cannot be created, the singleton builds them itself. Every getter call creates a new
 * executor, so callers keep the one they receive. Every pool names its threads with
 * NamedThreadFactory and uses its logging rejection handler.
 */
package com.valdanor.threading;

import com.valdanor.crashplugin.CrashPlugin;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Creates the executors used by TaskExecutors.
 */
class ExecutorProvider {
    private static Class<? extends ExecutorProvider> providerClass;
    private ExecutorProvider delegate;

    private static ExecutorProvider instance = null;

    private static ExecutorProvider getInstance() {
        if (instance == null) {
            synchronized (ExecutorProvider.class) {
                if (instance == null) {
                    instance = new ExecutorProvider();
                }
            }
        }
        return instance;
    }

    static Executor getNewThreadExecutor() {
        return getInstance().getDelegate().createNewThreadExecutor();
    }
    static Executor getComputationExecutor() {
        return getInstance().getDelegate().createComputationExecutor();
    }
    static Executor getIoExecutor() {
        return getInstance().getDelegate().createIoExecutor();
    }

    // Uses an instance of providerClass when one is set and can be created, else this provider.
    private ExecutorProvider getDelegate() {
        // A failed instantiation leaves delegate null, so the next call tries again and logs
        // again.
        if (this.delegate == null && providerClass != null) {
            try {
                this.delegate = providerClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                CrashPlugin.getInstance().logHandledThrowable(e);
            }
        }
        return this.delegate != null ? this.delegate : this;
    }

    static Executor getSingleExecutor() {
        return getInstance().getDelegate().createSingleExecutor();
    }

    static Executor getCachedExecutor() {
        return getInstance().getDelegate().createCachedExecutor();
    }

    Executor createComputationExecutor() {
        // Fixed pool with one thread per available core and an unbounded queue: with 8 cores, a
        // ninth task submitted while 8 are running waits in the queue. The keep-alive has no
        // effect because the core and maximum sizes are equal.
        int processorsCount = Runtime.getRuntime().availableProcessors();
        return new ThreadPoolExecutor(
            processorsCount,
            processorsCount,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("Computation"),
            new NamedThreadFactory.LoggingRejectionHandler());
    }

    Executor createCachedExecutor() {
        // No core threads and a hand-off queue: each task takes an idle thread or starts a new
        // one, and threads left idle for 60 seconds end.
        return new ThreadPoolExecutor(
            0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("IO"),
            new NamedThreadFactory.LoggingRejectionHandler());
    }

    Executor createSingleExecutor() {
        // One thread with an unbounded FIFO queue, so tasks run strictly one after another in
        // submission order.
        return new ThreadPoolExecutor(
            1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("Single"),
            new NamedThreadFactory.LoggingRejectionHandler());
    }

    Executor createIoExecutor() {
        return new ThreadPoolExecutor(
            0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("IO"),
            new NamedThreadFactory.LoggingRejectionHandler());
    }

    Executor createNewThreadExecutor() {
        // Starts a new thread for every command, with no pooling or limit.
        return new Executor() {
            ThreadFactory threadFactory = new NamedThreadFactory("New");
            @Override
            public void execute(Runnable command) {
                threadFactory.newThread(command).start();
            }
        };
    }
}
