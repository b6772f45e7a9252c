package com.oplus.log.reflect;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkInfoProvider {

    /**
     * The active network of the application found by ProcessUtil, or null.
     */
    public static Object getNetworkInfo() {
        Context context = ProcessUtil.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
