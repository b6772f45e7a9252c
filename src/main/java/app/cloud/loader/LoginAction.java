/*
 * Contract for one login strategy: it takes a CGInfo and reports the outcome through
 * LoginCallback.
 */
package app.cloud.loader;

public interface LoginAction {
    void login(CGInfo cgInfo, LoginCallback callback);
}
