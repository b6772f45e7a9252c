/*
 * A callback pair that signals readiness, or failure with a code and message.
 */
package com.valdanor.env;

public interface StatusListener {
     void onReady();
     void onFailure(int code, String message);
}
