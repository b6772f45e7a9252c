/*
 * Callback that receives a string map together with the exception raised.
 */
package com.bytedance.applog.callback;

import java.util.Map;

import kotlin.Metadata;

@Metadata
public interface ErrorCallback {
    void onError(Map<String, String> jsonObject, Exception ex);
}
