/*
 * Gets an identifier by loading com.android.id.impl.IdProviderImpl through reflection, creating it
 * with its no-argument constructor and calling its getOAID(Context) method. The result goes into
 * the inherited name field and is passed to the callback.
 */
package com.valdanor.genericid;

import android.content.Context;

import com.valdanor.rom.RomCallback;
import com.valdanor.rom.RomTask;
import com.valdanor.ulink.LogUtils;

import java.lang.reflect.Method;

public class ReflectIdFetcher extends RomTask {

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void execute(RomCallback cb) {
        try {
            Class<?> cls = Class.forName("com.android.id.impl.IdProviderImpl");
            Object ip = cls.newInstance();
            Method method = cls.getMethod("getOAID", Context.class);
            name = (String) method.invoke(ip, context);
            if (cb != null) {
                cb.onResult(name);
            }
            LogUtils.logDebug("Identifier", name);
        } catch (Exception e) {
            // ignored
        }
        // Reached whether or not the lookup worked, since every exception is swallowed; on failure
        // name keeps its previous value and the callback is not called.
        running = true;
    }
}
