/*
 * A single-method abstraction for handing a Runnable to another thread to run.
 */
package com.valdanor.threading;

public interface TaskRunner {
    void run(Runnable task);
}
