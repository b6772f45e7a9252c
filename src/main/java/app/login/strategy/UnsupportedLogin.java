/*
 * Handles login modes with no handler. After the usual validity check (103104 on failure), it
 * always reports 8004 with the login mode in the message.
 */
package app.login.strategy;

import app.cloud.loader.CGInfo;
import app.cloud.loader.LoginAction;
import app.cloud.loader.LoginCallback;

public class UnsupportedLogin implements LoginAction {
    @Override
    public void login(CGInfo cgInfo, LoginCallback callback) {
        if (!CGInfo.isValid(cgInfo)) {
            callback.onError(103104, "free login params invalid");
            return;
        }

        callback.onError(8004,
                "not support this login mode " + cgInfo.getLoginMode());
    }
}
