package com.oplus.instant.router.callback;

import java.util.Map;

/**
 * Answers a request with its parameters and the response the host wrote under its uri.
 */
public interface Callback {
    void onResponse(Map<String, Object> params, Map<String, Object> response);
}
