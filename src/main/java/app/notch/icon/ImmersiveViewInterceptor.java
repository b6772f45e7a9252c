package app.notch.icon;

import app.notch.NotchManager;
import app.notch.NotchProvider;

import com.tencent.ysdk.shell.framework.d;

/**
 * Full-screen variant that clamps only where the view overlaps the notch, using
 * NotchManager.getAndroidPProvider.
 */
public class ImmersiveViewInterceptor extends AbstractIconViewInterceptor {
    public ImmersiveViewInterceptor(d sdk) {
        super(sdk);
    }

    @Override
    protected boolean isFullScreenMode() {
        return true;
    }

    @Override
    protected NotchProvider getNotchProvider() {
        return NotchManager.getAndroidPProvider();
    }
}
