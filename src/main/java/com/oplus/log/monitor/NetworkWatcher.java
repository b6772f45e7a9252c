/*
 * Contract for objects that start and stop watching network changes.
 */
package com.oplus.log.monitor;

import android.content.Context;

public interface NetworkWatcher {
    void register(Context context);
    void unregister(Context context);
}
