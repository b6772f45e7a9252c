/*
 * Creates the threads that run background work on first use and reuses them after that. There are
 * three HandlerThreads chosen by an integer type, a pool of low-priority worker threads for
 * submitted tasks, and cached Handlers for delayed posts to the temp thread or the main thread.
 * getInstance returns one shared instance, and that instance holds all of these fields. Only
 * execute is synchronized.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取handler对象
 */
public class ThreadManager {
    private HandlerThread tempThread = null, bgThread = null,
            requestThread = null;

    private ThreadManager() {
    }

    private ExecutorService executor;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile ThreadManager instance;

    public static ThreadManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 
     * @return looper回调线程 type 0:MainLooper 1:BgThreadLooper 2:RequestLooper
     *         3:TempThreadLooper
     */
    public Looper getLooper(int type) {
        // Any type other than 0, 1 or 2 falls through to the temp thread, including negative
        // values, so 3 is only the documented choice.
        if (type == 0) {

            return Looper.getMainLooper();

        } else if (type == 1) {
            if (bgThread == null) {
                bgThread = new HandlerThread("YSDK_BG");
                // The thread must be started before getLooper is called. HandlerThread.getLooper
                // waits until a started thread has prepared its looper, and returns null for a
                // thread that was never started.
                bgThread.start();
            }

            return bgThread.getLooper();

        } else if (type == 2) {

            if (requestThread == null) {

                requestThread = new HandlerThread("YSDK_REQUEST");
                requestThread.start();
            }

            return requestThread.getLooper();

        } else {
            if (tempThread == null) {

                tempThread = new HandlerThread("YSDK_TEMP");
                tempThread.start();
            }

            return tempThread.getLooper();
        }

    }

    private Handler tempHandler;

    public synchronized void execute(Runnable runnable) {

        // The pool is created on the first submit and then reused. If creating the fixed pool of 3
        // throws, an unbounded cached pool is used instead. Both pools use the same low-priority
        // thread factory.
        if (executor == null) {
            try {
                executor = Executors.newFixedThreadPool(3, new NamedThreadFactory());
            } catch (Throwable e) {
                executor = Executors.newCachedThreadPool(new NamedThreadFactory());
            }
        }
        try {
            // A failed submit is printed and the task is dropped without telling the caller.
            // Anything the runnable itself throws is kept in the discarded Future and is not
            // printed.
            executor.submit(runnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void postDelayedSeconds(Runnable runnable, int seconds) {

        if (tempHandler == null) {
            tempHandler = new Handler(getLooper(3));
        }
        // Seconds are converted to milliseconds, so 5 posts the runnable 5000 ms later on the temp
        // thread.
        tempHandler.postDelayed(runnable, seconds * 1000);
    }

    public void runOnMainThread(Runnable runnable) {

        try {

            // A new main-looper Handler is built on each call, whereas postMainDelayed caches its
            // Handler in a field.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(runnable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Handler mainHandler;

    public void postMainDelayed(Runnable runnable, int millis) {

        if (mainHandler == null) {
            mainHandler = new Handler(getLooper(0));
        }
        mainHandler.postDelayed(runnable, millis);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * poolNumber belongs to each factory instance and starts at 1, so every factory's prefix
         * ends in pool-1. Thread numbers are appended to it directly: the first thread's name ends
         * in pool-11, the second in pool-12.
         */
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = s != null ? s.getThreadGroup() : Thread.currentThread()
                    .getThreadGroup();
            namePrefix = "YSDK_TEMP_THREADS- pool-"
                    + poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 asks for the VM default.
            Thread t = new Thread(group, r, namePrefix
                    + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the thread that creates them, so
            // both are reset. Pool threads are therefore never daemons and always run at minimum
            // priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.MIN_PRIORITY)
                t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }
}
