/*
 * A binder client for the open-ID service, written by hand. OpenIdProxy writes the interface token
 * and three strings into a Parcel, sends transaction code 1 over the remote binder and reads one
 * string back. OpenIdClient creates it when the service binder is not local.
 */
package com.valdanor.openid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface OpenIdInterface extends IInterface {
    class OpenIdProxy implements OpenIdInterface {
        public IBinder remote;

        public OpenIdProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String queryOpenId(String appIdentifier, String packageSignature, String requestId) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.heytap.openid.IOpenID");
                data.writeString(appIdentifier);
                data.writeString(packageSignature);
                data.writeString(requestId);
                // Flags 0 make this a blocking two-way call, so the calling thread waits for the
                // reply.
                remote.transact(1, data, reply, 0);
                // readException rethrows any exception that the service wrote into the reply; that
                // exception and transport errors are printed, and the method returns null.
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
            // Reached only after a caught exception; by then finally has already recycled both
            // parcels.
            return null;
        }
    }
}
