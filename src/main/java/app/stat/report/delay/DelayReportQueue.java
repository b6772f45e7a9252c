/*
 * Keeps delayed reports in a singleton first-in first-out queue and runs them all when flush is
 * called.
 */
package app.stat.report.delay;

import com.tencent.ysdk.module.stat.DelayReport;

import java.util.ArrayDeque;
import java.util.Queue;

public class DelayReportQueue {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built queue.
     */
    private static volatile DelayReportQueue instance;
    private Queue queue;

    private DelayReportQueue() {
        this.queue = new ArrayDeque();
    }

    public static DelayReportQueue getInstance() {
        if (instance == null) {
            synchronized (DelayReportQueue.class) {
                if (instance == null) {
                    instance = new DelayReportQueue();
                }
            }
        }
        return instance;
    }

    public void add(DelayReport delayReport) {
        // ArrayDeque rejects nulls, so adding a null report throws NullPointerException.
        this.queue.add(delayReport);
    }

    /**
     * Runs reports in insertion order until the queue is empty, so any report added during an
     * execute runs in the same call.
     */
    public void flush() {
        while (!this.queue.isEmpty()) {
            DelayReport delayReport = (DelayReport) this.queue.remove();
            if (delayReport != null) {
                delayReport.execute();
            }
        }
    }
}
