/*
 * Receives a single pass-or-fail outcome from key requests.
 */
package com.valdanor.ulink;

public interface ResultCallback {
    void onResult(boolean success);
}
