/*
 * Full-screen interceptor that uses the manager's Android P notch provider and clamps a view only
 * where it overlaps the notch.
 */
package app.notch.icon;

import app.notch.NotchManager;
import app.notch.NotchProvider;

import com.tencent.ysdk.shell.framework.ShellContext;

public class ImmersiveViewInterceptor extends AbstractIconViewInterceptor {
    public ImmersiveViewInterceptor(ShellContext sdk) {
        super(sdk);
    }

    /**
     * Enables the overlap-only clamping paths in the base class.
     */
    @Override
    protected boolean isFullScreenMode() {
        return true;
    }

    @Override
    protected NotchProvider getNotchProvider() {
        return NotchManager.getAndroidPProvider();
    }
}
