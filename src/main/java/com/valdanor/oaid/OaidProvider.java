/*
 * Obtains the device OAID from an identifier SDK that is reached only through reflection. execute
 * builds a dynamic proxy of the SDK's listener interface, backed by OaidListener, and passes it
 * with the inherited context to InitSdk. The SDK later calls OnSupport on the proxy, which stores
 * the identifier with setOaid and forwards it to the RomCallback. Any failure in execute is
 * swallowed, so the callback may never be called.
 */
package com.valdanor.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.exception.OaidException;
import com.valdanor.rom.RomCallback;
import com.valdanor.rom.RomTask;
import com.valdanor.ulink.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidProvider extends RomTask {
    /**
     * Tries the two package names in order and logs each miss. ClassNotFoundException is thrown
     * only when both fail, and execute absorbs it.
     */
    private Class<?> loadListenerClass() throws ClassNotFoundException {

        try {
            return Class.forName("com.bun.miitmdid.core.IIdentifierListener");
        } catch (ClassNotFoundException ce) {
            LogUtils.logException(ce);
        }

        try {
            return Class.forName("com.bun.supplier.IIdentifierListener");
        } catch (ClassNotFoundException ce) {
            LogUtils.logException(ce);
        }

        throw new ClassNotFoundException("Didn't find class " + "IIdentifierListener");
    }

    @Override
    protected void execute(RomCallback callback) {
        try {
            OaidListener listener = new OaidListener(this, callback);
            Class<?> sdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdk");

            Class<?> listenerClass = loadListenerClass();
            Object listenerProxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, listener);

            Method initSdkMethod = sdkHelperClass.getDeclaredMethod("InitSdk", Context.class, listenerClass);
            initSdkMethod.setAccessible(true);
            initSdkMethod.invoke(sdkHelperClass.newInstance(), context, listenerProxy);

        } catch (Throwable e) {
            // SDK missing or initialisation failed; ignored
        }

    }

    public void setOaid(String oaid) {
        this.name = oaid;
    }

    @Override
    public String getName() {
        return name;
    }

    private static class OaidListener implements InvocationHandler {
        private final OaidProvider provider;
        private final RomCallback callback;

        private OaidListener(OaidProvider provider, RomCallback callback) {
            this.callback = callback;
            this.provider = provider;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws OaidException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            // Any other method throws OaidException, including the Object methods such as toString
            // or hashCode that the proxy forwards here.
            if (!method.getName().equals("OnSupport")) {
                throw new OaidException();
            }

            // The declared type of the second parameter is the supplier interface. getOAID is
            // looked up on it before the null check, so a missing method throws even when no
            // supplier was passed.
            Class<?> idSupplier = method.getParameterTypes()[1];
            Object supplere = args[1];

            String oaid = "";

            Method getOaid = idSupplier.getDeclaredMethod("getOAID");
            if (supplere != null) {
                getOaid.setAccessible(true);
                oaid = (String) getOaid.invoke(supplere);
            }

            // Only a non-empty identifier with a callback present is stored and delivered;
            // otherwise the handler throws back to the SDK.
            if (TextUtils.isEmpty(oaid) || callback == null) throw new OaidException();

            provider.setOaid(oaid);
            callback.onResult(oaid);

            return null;
        }
    }
}
