package app.cloud.loader;

import android.util.SparseArray;

import app.login.strategy.CloudRecordLogin;
import app.login.strategy.GameInnerLogin;
import app.login.strategy.PlatformLogin;
import app.login.strategy.UnsupportedLogin;

/**
 * The map is filled once during class initialization and only read afterwards.
 */
public class CGHandlerFactory {
    private static final SparseArray<LoginAction> HANDLERS = new SparseArray<>();

    static {
        HANDLERS.put(-1, new UnsupportedLogin());
        HANDLERS.put(1, new CloudRecordLogin());
        // Mode 4 shares the unsupported handler with -1.
        HANDLERS.put(4, new UnsupportedLogin());
        HANDLERS.put(5, new PlatformLogin());
        HANDLERS.put(6, new GameInnerLogin());
        // Mode 7: the platform has already logged the player in; the launch info is the result.
        HANDLERS.put(7, (cgInfo, callback) -> callback.onSuccess(CGUserInfo.fromCgInfo(cgInfo)));
    }

    // unknown login modes fall back to the handler registered under -1
    public static LoginAction getHandler(int loginMode) {
        LoginAction handler = HANDLERS.get(loginMode);
        return handler == null ? HANDLERS.get(-1) : handler;
    }
}
