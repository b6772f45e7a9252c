/*
 * Exposes shared TaskRunner instances built once when the class loads: io and cached runners over
 * on-demand pools, a single runner over a one-thread FIFO pool, and a main-thread Handler. Each
 * runner hands a task to its executor and reports failures to submit it to the crash plugin.
 */
package com.valdanor.threading;

import android.os.Handler;
import android.os.Looper;

import com.valdanor.crashplugin.CrashPlugin;

import java.util.concurrent.Executor;

/**
 * Task runners backed by the executors from ExecutorProvider.
 */
public class TaskExecutors {

    private static final TaskRunner ioRunner = new ExecutorRunner(
            ExecutorProvider.getIoExecutor());

    private static final TaskRunner cachedRunner = new ExecutorRunner(
            ExecutorProvider.getCachedExecutor());

    private static final TaskRunner singleRunner;

    static {
        ExecutorProvider.getComputationExecutor();
        singleRunner = new ExecutorRunner(
                ExecutorProvider.getSingleExecutor());
        ExecutorProvider.getNewThreadExecutor();
    }

    public static TaskRunner getSingleRunner() {
        return singleRunner;
    }

    public static TaskRunner getIoRunner() {
        return ioRunner;
    }

    public static Handler getMainHandler() {
        return MainHandlerHolder.mainHandler;
    }

    public static TaskRunner getCachedRunner() {
        return cachedRunner;
    }

    /**
     * Holds the main-thread handler, created on first use.
     */
    static class MainHandlerHolder {
        /**
         * The holder class loads only when getMainHandler first runs, so the handler is created at
         * that moment.
         */
        static final Handler mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reports any failure to submit a task to CrashPlugin.
     */
    static class ExecutorRunner implements TaskRunner {
        private final Executor executor;

        ExecutorRunner(Executor executor) {
            this.executor = executor;
        }

        @Override
        public void run(Runnable task) {
            try {
                // Submission errors, such as a rejection or a null task, are caught here;
                // exceptions thrown by the task itself happen on the worker thread and never reach
                // this catch.
                executor.execute(task);
            } catch (Throwable t) {
                CrashPlugin.getInstance().logHandledThrowable(t);
            }
        }
    }
}
