/*
 * Gets an open identifier by binding to a service in the com.huawei.hwid package, waiting for its
 * binder and querying it through OpenDeviceIdProxy. The ServiceConnection hands the binder across
 * threads through a one-slot queue. execute blocks in fetchHuaweiId until the binder arrives or
 * three seconds pass, then reports any result to the callback.
 */
package com.valdanor.openid3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.rom.RomCallback;
import com.valdanor.rom.RomTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HuaweiIdFetcher extends RomTask {

    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void execute(RomCallback cb) {
        fetchHuaweiId();
        // The callback fires only when a non-null id is held; a failed bind or query leaves name
        // as it was.
        if (name != null && cb != null) cb.onResult(name);
    }

    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void fetchHuaweiId() {
        try {
            Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            intent.setPackage("com.huawei.hwid");
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // waits up to 3 seconds for the service connection to deliver its binder
                    IBinder binder = binderQueue.poll(3, TimeUnit.SECONDS);
                    // If the wait times out, binder is null and the proxy's transaction fails, so
                    // getOpenId returns null.
                    OpenDeviceIdProxy proxy = new OpenDeviceIdProxy(binder);
                    name = proxy.getOpenId();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Unbinding in finally releases the connection even when the query throws.
                    context.unbindService(connection);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashPlugin.getInstance().logHandledThrowable(ex);
        }
    }
}
