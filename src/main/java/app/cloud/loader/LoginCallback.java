/*
 * Receives a login outcome: either an error code with a message, or the resulting CGUserInfo.
 */
package app.cloud.loader;

public interface LoginCallback {
    void onError(int errorCode, String errorMsg);

    void onSuccess(CGUserInfo userInfo);
}
