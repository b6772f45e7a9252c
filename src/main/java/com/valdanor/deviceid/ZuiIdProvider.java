/*
 * Reuses SamsungRomTask's bind, wait and unbind flow and changes only the service it binds to and
 * how the id is read from the binder. readId sends a raw binder transaction and reads a string
 * from the reply.
 */
package com.valdanor.deviceid;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.valdanor.samsungid.SamsungRomTask;

/**
 * Reads the OAID from Lenovo's (ZUI) device id service, bound the same way as Samsung's.
 */
public class ZuiIdProvider extends SamsungRomTask {

    @Override
    protected Intent serviceIntent() {
        return new Intent().setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
    }

    @Override
    protected String readId(IBinder binder) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            // The call uses transaction code 1 under the interface token written above.
            // readException rethrows any failure the service wrote into the reply before the id
            // string is read.
            binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure this returns null, which execute treats as no id, so the callback is
            // not called.
            return null;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
