/*
 * Keeps one static application Context and fills it from AppContextProvider the first time it is
 * needed.
 */
package app.device.util;

import android.content.Context;
import android.util.Log;

import com.g.is.AppContextProvider;

public class AppContextHolder {
    public static Context appContext;
    /**
     * Does nothing once appContext is set; otherwise it fetches the context and throws a
     * RuntimeException if it is still null.
     */
    public static void ensureContext() {
        if (appContext == null) {
            Log.d("Devis", "SPUtil.context=" + appContext);
            appContext = AppContextProvider.getContext();
            Log.d("Devis", "SPUtil.context2=" + appContext.hashCode());
            if (appContext == null) {
                throw new RuntimeException("mContext is null，init() method is not execute");
            }
        }
    }
}
