/*
 * Every public method first calls getDelegate(), which asks ModuleManager for the "zenvaRio"
 * module and keeps it once it implements TelreRoDelegate. Until then each call repeats the lookup,
 * so a module registered later is still picked up. shouldShowDialog() is the only method that
 * checks a config switch before the lookup. Only checkLoginRules and onRegisterWindowClose log a
 * warning when the module is absent.
 */
package app.zenvario;

import app.storage.Logger2;
import app.module.ModuleBase;
import app.module.ModuleManager;
import app.telrero.TelreRoListener2;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.g.ConfigStore;

import org.json.JSONObject;

/**
 * Lazy singleton that forwards every call to the module registered as "zenvaRio". With no
 * such module, each call does nothing or returns false or -1.
 */
public class TelreRoManager {

    /**
     * Volatile so that, under double-checked locking, a thread that sees a non-null instance also
     * sees it fully built.
     */
    private static volatile TelreRoManager instance;
    /**
     * Null until a matching module is found; once set, nothing in this class clears it.
     */
    private TelreRoDelegate delegate = null;

    private TelreRoDelegate getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        ModuleManager manager = ModuleManager.getInstance();
        // No manager or no suitable module returns null without caching, so the next call tries
        // again.
        if (manager == null) {
            return delegate;
        }
        ModuleBase module = manager.getModule("zenvaRio");
        // Also false when getModule returns null, so a missing module and a module of another type
        // are handled the same way.
        if (!(module instanceof TelreRoDelegate)) {
            return delegate;
        }
        delegate = (TelreRoDelegate) module;
        return delegate;
    }

    public static TelreRoManager getInstance() {
        if (instance == null) {
            synchronized (TelreRoManager.class) {
                // Second check under the lock, so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new TelreRoManager();
                }
            }
        }
        return instance;
    }

    public void clearState() {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.clearState();
        }
    }

    public boolean isBlocked() {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            return delegate.isBlocked();
        }
        return false;
    }

    public void openDialog() {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.isCertificated();
        }
    }

    public boolean shouldShowDialog() {
        // A true switch returns false before the module is even looked up.
        if (ConfigStore.get("YSDK_ZENVARIO_DIALOG_SWITCH", false)) {
            return false;
        }
        TelreRoDelegate delegate = getDelegate();
        return delegate != null ? delegate.isDialogEnabled() : false;
    }

    public void onResult(int type, AntiAddictRet result) {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.onResult(type, result);
        }
    }

    public void setListener(AntiAddictListener listener) {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.setListener(listener);
        }
    }

    public void setRegisterCloseListener(AntiRegisterWindowCloseListener listener) {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.setRegisterCloseListener(listener);
        }
    }

    public void setCertificationCallback(QueryCertificationCallback callback) {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.setCertificationCallback(callback);
        }
    }

    /**
     * The value is passed through unchanged; the interface calls it elapsedSeconds.
     */
    public void handleRet(AntiAddictRet result, long someValue) {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.handleRet(result, someValue);
        }
    }

    public void setAccountId(String accountId) {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.setAccountId(accountId);
        }
    }

    public void setEnabled(boolean enabled) {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.setEnabled(enabled);
        }
    }

    public boolean checkLoginRules(JSONObject obj1, JSONObject obj2,
                                   TelreRoListener2 listener,
                                   boolean flag) {
        TelreRoDelegate delegate = getDelegate();
        if (delegate == null) {
            Logger2.warn("ZenvaRio", "checkZenvaRioLoginRules bad");
            return false;
        }
        return delegate.checkLoginRules(obj1, obj2, listener, flag);
    }

    public boolean isCertificated() {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            return delegate.shouldShowDialog();
        }
        return false;
    }

    public void resetSession() {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.resetSession();
        }
    }

    public void onRegisterWindowClose() {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            // Forwards to the delegate's notifyClose, whereas this class's own notifyClose goes to
            // setGameBackground.
            delegate.notifyClose();
        } else {
            Logger2.warn("ZenvaRio", "onRegisterWindowClose bad");
        }
    }

    public void setFloatVisible(boolean visible) {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.setFloatVisible(visible);
        }
    }

    public void notifyClose() {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.setGameBackground();
        }
    }

    public int getRemainingMinutes() {
        TelreRoDelegate delegate = getDelegate();
        if (delegate != null) {
            return delegate.getRemainingMinutes();
        }
        // -1 stands for "no module", as opposed to a count from the delegate.
        return -1;
    }
}
