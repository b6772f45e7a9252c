/*
 * Base for id lookups: start stores the context and posts execute with the callback onto the
 * TaskExecutors IO runner, so subclasses run off the calling thread. Subclasses can override
 * postTask to change where work runs, and set running themselves, since this class never sets it.
 */
package com.valdanor.rom;

import android.content.Context;

import com.valdanor.threading.TaskExecutors;

public abstract class RomTask {

    protected volatile boolean running;
    protected Context         context;
    protected String          name;

    public void start(final Context ctx, final RomCallback callback) {
        this.context = ctx;
        postTask(new Runnable() {
            @Override
            public void run() {
                execute(callback);
            }
        });
    }

    protected abstract void execute(RomCallback callback);

    protected void postTask(Runnable task) {
        TaskExecutors.getIoRunner().run(task);
    }

    public boolean isRunning() {
        return running;
    }

    public abstract String getName();
}
