/*
 * Builds the icon touch strategy as a CommonIconTouchStrategy bound to the shell's Android context
 * and the given callback. An immersive interceptor and then a notch interceptor are added in that
 * order, and the result is returned as an IconTouchStrategy.
 */
package app.floating.icon.touch;

import app.notch.icon.ImmersiveViewInterceptor;
import app.notch.icon.NotchViewInterceptor;
import com.tencent.ysdk.shell.framework.ShellContext;

public class IconViewFactory {
    public static IconTouchStrategy create(ShellContext context, IconTouchStrategy.TouchCallback callback) {
        CommonIconTouchStrategy handler = new CommonIconTouchStrategy(context.getContext(), callback);
        ImmersiveViewInterceptor immersiveViewInterceptor = new ImmersiveViewInterceptor(context);
        NotchViewInterceptor notchViewInterceptor =  new NotchViewInterceptor(context);
        handler.addNotchStrategy(immersiveViewInterceptor);
        handler.addNotchStrategy(notchViewInterceptor);
        return handler;
    }
}
