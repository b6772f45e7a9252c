/*
 * Turns an asynchronous service bind into a blocking read. execute binds, waits up to three
 * seconds for onServiceConnected to put the binder into a one-slot queue, reads the id and
 * unbinds. Subclasses change only serviceIntent and readId. Because execute blocks, it must run
 * off the main thread, where onServiceConnected is delivered; on the main thread the wait would
 * always time out.
 */
package com.valdanor.samsungid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.rom.RomCallback;
import com.valdanor.rom.RomTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the id from Samsung's device id service. Runs off the main thread, where the binder is
 * delivered.
 */
public class SamsungRomTask extends RomTask {
    /**
     * With a capacity of 1, a second connect before the poll makes offer fail at once rather than
     * block the main thread.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binderQueue.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    protected Intent serviceIntent() {
        return new Intent().setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
    }

    protected String readId(IBinder binder) {
        return new SamsungDeviceIdProxy(binder).getDeviceId();
    }

    @Override
    protected void execute(RomCallback callback) {
        try {
            // If the bind fails, execute returns at once, with no unbind and no callback.
            if (!context.bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE)) return;
            try {
                // After the three-second timeout the binder is null, so name becomes null and the
                // callback is skipped.
                IBinder binder = binderQueue.poll(3, TimeUnit.SECONDS);
                name = binder == null ? null : readId(binder);
            } finally {
                // Once the bind has succeeded, the service is unbound in finally, even if readId
                // throws.
                context.unbindService(connection);
            }
            if (name != null && callback != null) callback.onResult(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
