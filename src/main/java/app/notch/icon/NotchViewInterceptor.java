/*
 * Uses the manager's default notch provider and keeps the base behavior, which always reserves the
 * notch strips.
 */
package app.notch.icon;

import app.notch.NotchManager;
import app.notch.NotchProvider;

import com.tencent.ysdk.shell.framework.ShellContext;

public class NotchViewInterceptor extends AbstractIconViewInterceptor {
    public NotchViewInterceptor(ShellContext sdk) {
        super(sdk);
    }

    @Override
    protected NotchProvider getNotchProvider() {
        return NotchManager.getProvider();
    }
}
