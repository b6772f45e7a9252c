/*
 * Logs network state when connectivity changes. Registering adds a broadcast filter for the
 * connectivity-change action. Each broadcast starts a new thread that builds a warning-level
 * message from the network info provider and hands it to the listener.
 */
package com.oplus.log.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.log.message.LogMessage;
import com.oplus.log.handler.LogListener;
import com.oplus.log.reflect.NetworkInfoProvider;

public final class ConnectivityReceiver extends BroadcastReceiver {
    private LogListener listener;

    public ConnectivityReceiver(LogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        (new Thread(new Runnable() {
            public void run() {
                // With no listener the thread does nothing.
                if (ConnectivityReceiver.this.listener != null) {
                    // Level 0x04 is the byte LogDispatcher maps to Log.w.
                    LogMessage message = new LogMessage("Network_Info", NetworkInfoProvider.getNetworkInfo(), (byte) 0x04, null, null);
                    ConnectivityReceiver.this.listener.onLog(message);
                }
            }
        })).start();
    }

    public void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Any exception from registration is caught and ignored, so on failure the receiver
            // stays unregistered without any sign.
            context.registerReceiver(this, filter);
        }catch (Throwable throwable) {

        }
    }
}
