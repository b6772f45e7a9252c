/*
 * Calls a remote Samsung device-identifier service through a raw Binder transaction, as an
 * AIDL-generated proxy would, and returns the string it replies with.
 */
package com.valdanor.samsungid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class SamsungDeviceIdProxy implements IInterface {
    private IBinder remote;

    public SamsungDeviceIdProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getDeviceId() {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");

            // Code 1 is IBinder.FIRST_CALL_TRANSACTION, and flags 0 make the call synchronous, so
            // it waits for the reply.
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } catch (Throwable ex) {
            _reply.recycle();
            _data.recycle();
            ex.printStackTrace();
            return null;
        }
        _reply.recycle();
        _data.recycle();
        return _result;
    }

}
