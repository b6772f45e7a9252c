/*
 * Calls a remote open-device-identifier service through a raw Binder transaction, as an
 * AIDL-generated proxy would, and returns the string it replies with.
 */
package com.valdanor.openid3;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class OpenDeviceIdProxy implements IInterface {
    private IBinder remote;

    public OpenDeviceIdProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getOpenId() {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");

            // Code 1 is IBinder.FIRST_CALL_TRANSACTION, and flags 0 make the call synchronous, so
            // it waits for the reply.
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } catch (Throwable ex) {
            _data.recycle();
            _reply.recycle();
            ex.printStackTrace();
            return null;
        }
        _data.recycle();
        _reply.recycle();
        return _result;
    }

}
