package com.bytedance.applog.callback;

import java.util.Map;

import kotlin.u382e;

@u382e
public interface ErrorCallback {
    /**
     * Called with string fields describing the failure and the exception raised.
     */
    void onError(Map<String, String> jsonObject, Exception ex);
}
