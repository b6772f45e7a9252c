/*
 * Receives an image load outcome: either success with a millisecond timestamp, or failure.
 */
package com.valdanor.advert;

public interface ImageCallback {
    void onSuccess(long coldBootEndTime);
    void onFail();
}
