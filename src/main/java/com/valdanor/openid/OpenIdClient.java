/*
 * Fetches an identifier of type "OUID" from a separately installed open-ID service by binding to
 * it, and stores the result in the RomTask base class's name field. Both getName and execute call
 * bindAndFetchOuid. It binds, polls briefly until the ServiceConnection sets openIdService, asks
 * computeId to query the service with this app's package name and the SHA-1 hash of its
 * certificate, then unbinds. openIdService is shared between the binder callback and the polling
 * thread. The caller must not be on the main thread, since the code sleeps: execute throws there,
 * and getName returns the cached name instead.
 */
package com.valdanor.openid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valdanor.rom.RomCallback;
import com.valdanor.rom.RomTask;

import java.security.MessageDigest;

public class OpenIdClient extends RomTask {

    /**
     * Written by the connection callbacks and read by the polling loop on another thread; volatile
     * makes each assignment visible to the poller.
     */
    volatile OpenIdInterface openIdService;
    /**
     * Lowercase hex SHA-1 of the first signing certificate, cached after the first computeId call;
     * it stays null if reading or hashing failed, so the next call tries again.
     */
    private String sign;

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service == null) return;
            // queryLocalInterface returns an object only when the binder lives in this process;
            // otherwise the raw binder is wrapped in a proxy that marshals each call.
            IInterface iInterface = service.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iInterface == null || !(iInterface instanceof OpenIdInterface)) {
                //如果不是本地连接返回代理实现
                openIdService = new OpenIdInterface.OpenIdProxy(service);
            } else {
                openIdService = (OpenIdInterface) iInterface;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            openIdService = null;
        }
    };

    /**
     * Waits at most about 500 ms (five 100 ms sleeps) for the connection. If binding fails or the
     * service is still missing, name is returned unchanged.
     */
    private String bindAndFetchOuid() {
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName("com.heytap.openid","com.heytap.openid.IdentifyService"));
        serviceIntent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        // When bindService returns false, nothing is polled or unbound, and name is returned as it
        // was.
        if (context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            for (int i = 0; i < 5; i ++) {
                // onServiceConnected arrives asynchronously on another thread, so this thread has
                // to wait for it; once the field is set, the remaining iterations skip the sleep.
                if (openIdService == null) SystemClock.sleep(100);
            }
            if (openIdService != null) {
                name = computeId("OUID");
            }
            // Unbinding and clearing the field after each query means every call binds again; a
            // reference from an earlier call is never reused.
            context.unbindService(connection);
            openIdService = null;
        }
        return name;
    }

    private String computeId(String type) {
        String packageName = context.getPackageName();
        // The signature is hashed once, while sign is null, and sent as the package signature.
        if (sign == null) {
            String packageSignature = null;
            Signature[] signatures = null;

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != signatures && signatures.length > 0) {
                Signature signature = signatures[0];
                byte[] rawCert = signature.toByteArray();
                try {
                    final MessageDigest md;
                    md = MessageDigest.getInstance("SHA1");
                    if (md != null) {
                        final byte[] publicKey = md.digest(rawCert);
                        final StringBuilder hexString = new StringBuilder();
                        for (byte b : publicKey) {
                            // Adding 0x100 forces three hex digits, so substring(1, 3) keeps
                            // exactly two, including a leading zero: byte 0x0A gives "10a" and
                            // then "0a".
                            hexString.append(Integer.toHexString(0x0100 + (b & 0x00FF)).substring(1, 3));
                        }
                        packageSignature = hexString.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            sign = packageSignature;
        }
        // queryOpenId returns null on any transport or remote failure, and that null becomes the
        // new name.
        String ouid = ((OpenIdInterface.OpenIdProxy)openIdService).queryOpenId(packageName, sign, type);
        return ouid;
    }

    @Override
    protected void execute(RomCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot run on MainThread");
        }
        // bindAndFetchOuid updates name as a side effect; the callback fires only when the lookup
        // returned a non-null value.
        if (bindAndFetchOuid() != null && callback != null) callback.onResult(name);
    }

    @Override
    public String getName() {
        // When a name is already cached, or on the main thread, no binding happens.
        if (TextUtils.isEmpty(name) && Looper.myLooper() != Looper.getMainLooper()) {
            return bindAndFetchOuid();
        }
        return name;
    }
}
