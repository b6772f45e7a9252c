/*
 * Defines a Binder IPC contract for asking a remote party for readiness, a name and a version, in
 * the shape of an AIDL interface. DeviceInfoStub.asInterface turns an IBinder into either the
 * local object or a DeviceInfoProxy. The proxy writes an interface token and arguments into a
 * Parcel, sends a numbered transaction and reads the reply. DeviceInfoStub.onTransact checks the
 * token, dispatches the number to the methods a subclass implements, and writes the result back,
 * so codes and argument order must match on both sides.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceInfo extends IInterface {

    boolean isReady() throws RemoteException;

    String getName() throws RemoteException;

    String getName(String defValue) throws RemoteException;

    String getVersion() throws RemoteException;

    String getVersion(String defValue) throws RemoteException;

    /**
     * Server-side base: a subclass supplies the five methods, and Binder calls onTransact for each
     * incoming transaction.
     */
    abstract class DeviceInfoStub extends Binder implements IDeviceInfo {
        private static final String DESCRIPTOR = 
	decode("0a414f0e1942510a074c5e52474b41405a5b5a4952474b062a406c5e52474b4140606a575c5a594a4f4b", 46);
    
        /**
         * A null binder gives null; queryLocalInterface returns the object itself when it lives in
         * this process, skipping marshalling, otherwise a proxy marshals every call.
         */
        public static IDeviceInfo asInterface(IBinder ibinder) {
            if (ibinder == null) {
                return null;
            }
            IInterface iinterface = ibinder.queryLocalInterface(decode("0a5d5312055e4d161b50424e5b575d5c464746554e5b571a365c70424e5b575d5c7c764b404645565357", 50));
            if (iinterface != null && iinterface instanceof IDeviceInfo) {
                return (IDeviceInfo) iinterface;
            }
            return new DeviceInfoProxy(ibinder);
        }

        /**
         * i is the transaction code, parcel the request, parcel1 the reply and j the flags;
         * returning true tells Binder the call was handled.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j) throws RemoteException {
            // Decoded on every transaction; enforceInterface compares it with the caller's token
            // and throws SecurityException on a mismatch.
            String s = decode("0a222c6d7a213269642f3d31242822233938392a3124286549230f3d31242822230309343f393a292c28", 77);
            String s1;
            switch (i) {
                // Framework query for the descriptor, answered with the string alone and no
                // exception header.
                case IBinder.INTERFACE_TRANSACTION: {
                    parcel1.writeString(s);
                    return true;
                }

                // Cases 1, 2, 4 and 5 only set s1 and share the reply writing after the switch;
                // code 4, for example, reads the default argument, calls getName(default) and
                // replies with a header then the name.
                case 1: {
                    parcel.enforceInterface(s);
                    s1 = getName();
                    break;
                }

                case 2: {
                    parcel.enforceInterface(s);
                    s1 = getVersion();
                    break;
                }

                // The boolean result writes its own reply: the header, then 1 for true or 0 for
                // false, which the proxy reads back with readInt() != 0.
                case 3: {
                    parcel.enforceInterface(s);
                    boolean flag = isReady();
                    parcel1.writeNoException();
                    parcel1.writeInt(flag ? 1 : 0);
                    return true;
                }

                case 4: {
                    parcel.enforceInterface(s);
                    s1 = getName(parcel.readString());
                    break;
                }

                case 5: {
                    parcel.enforceInterface(s);
                    s1 = getVersion(parcel.readString());
                    break;
                }

                default: {
                    return super.onTransact(i, parcel, parcel1, j);
                }
            }
            // The header must precede the value, because the proxy calls readException before
            // readString.
            parcel1.writeNoException();
            parcel1.writeString(s1);
            return true;
        }

        /**
         * Fallback the proxy uses when a transaction is not delivered; null unless sDefaultImpl
         * has been set.
         */
        public static IDeviceInfo getDefaultImpl() {
            return DeviceInfoProxy.sDefaultImpl;
        }
    
        // Decodes a hex string whose bytes are XOR-chained with the given key.
	    private static String decode(String hexData, int xorKey) {
            try {
                // Each pair of lowercase hex digits becomes one byte; an odd trailing digit is
                // dropped by the integer division.
                int dataLength = hexData.length() / 2;
                char[] hexChars = hexData.toCharArray();
                byte[] bytes = new byte[dataLength];
                
                for (int i = 0; i < dataLength; i++) {
                    int firstDigit = "0123456789abcdef".indexOf(hexChars[i * 2]);
                    firstDigit <<= 4;
                    int secondDigit = "0123456789abcdef".indexOf(hexChars[i * 2 + 1]);
                    int value = firstDigit | secondDigit;
                    bytes[i] = (byte) value;
                }
                
                // Byte 0 is XORed with a fixed mask, then out[i] = out[i-1] ^ in[i] ^ key, so one
                // wrong input byte corrupts every later byte.
                byte key = (byte) (xorKey ^ 0x63);
                bytes[0] ^= 0x69;
                byte prev = bytes[0];
                
                for (int i = 1; i < bytes.length; i++) {
                    bytes[i] = (byte) (prev ^ bytes[i] ^ key);
                    prev = bytes[i];
                }
                
                return new String(bytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    
    
    /**
     * Client side: holds the remote binder and turns each interface call into a transact with the
     * matching code.
     */
    private static class DeviceInfoProxy implements IDeviceInfo {

        public IBinder asBinder() {
            return remote;
        }

        DeviceInfoProxy(IBinder ibinder) {
            remote = ibinder;
        }

        public boolean isReady() throws RemoteException {
            // Both parcels come from the shared pool and are handed back in finally, even when
            // transact or readException throws.
            Parcel parcel = Parcel.obtain();
            Parcel parcel1 = Parcel.obtain();
            
            try {
                parcel.writeInterfaceToken(
			
		decode("447e7031267d6e353873616d78747e7f656465766d787439157f53616d78747e7f5f5568636566757074", 80));
                
                // Flags 0 make a blocking two-way call; on a false return a set default
                // implementation answers, otherwise the reply is still read.
                boolean _status = remote.transact(3, parcel, parcel1, 0);
                if (!_status && getDefaultImpl() != null) {
                    return getDefaultImpl().isReady();
                }
                
                parcel1.readException();
                return parcel1.readInt() != 0;
            } finally {
                parcel1.recycle();
                parcel.recycle();
            }
        }

       
        public String getName() throws RemoteException {
            Parcel parcel = Parcel.obtain();
            Parcel parcel1 = Parcel.obtain();
            
            try {
                // Decoded with this class's own constants, which differ from the stub's, yet must
                // come out equal to the stub's descriptor for enforceInterface to accept it.
                parcel.writeInterfaceToken(
		  decode("44010f4e5902114a470c1e12070b01001a1b1a0912070b466a002c1e12070b0100202a171c1a190a0f0b", 47)
				   
                
                );
                
                boolean _status = remote.transact(1, parcel, parcel1, 0);
                if (!_status && getDefaultImpl() != null) {
                    return getDefaultImpl().getName();
                }
                
                parcel1.readException();
                return parcel1.readString();
            } finally {
                parcel1.recycle();
                parcel.recycle();
            }
        }
    
        public String getName(String key) throws RemoteException {
            Parcel parcel = Parcel.obtain();
            Parcel parcel1 = Parcel.obtain();
            
            try {
                parcel.writeInterfaceToken(
		    decode("44313f7e6932217a773c2e22373b31302a2b2a3922373b765a301c2e22373b3130101a272c2a293a3f3b", 31));
                
                // The default travels after the token, matching the stub's single readString in
                // case 4.
                parcel.writeString(key);
                boolean _status = remote.transact(4, parcel, parcel1, 0);
                if (!_status && getDefaultImpl() != null) {
                    return getDefaultImpl().getName(key);
                }
                
                parcel1.readException();
                return parcel1.readString();
            } finally {
                parcel1.recycle();
                parcel.recycle();
            }
        }

        public String getVersion() throws RemoteException {
            Parcel parcel = Parcel.obtain();
            Parcel parcel1 = Parcel.obtain();
            
            try {
                parcel.writeInterfaceToken(
		  decode("44131d5c4b100358551e0c00151913120809081b0015195478123e0c00151913123238050e080b181d19", 61)
                
                );
                
                boolean _status = remote.transact(2, parcel, parcel1, 0);
                if (!_status && getDefaultImpl() != null) {
                    return getDefaultImpl().getVersion();
                }
                
                parcel1.readException();
                return parcel1.readString();
            } finally {
                parcel1.recycle();
                parcel.recycle();
            }
        }

        public String getVersion(String key) throws RemoteException {
            Parcel parcel = Parcel.obtain();
            Parcel parcel1 = Parcel.obtain();
            
            try {
                parcel.writeInterfaceToken(
		 decode("444a440512495a010c4755594c404a4b51505142594c400d214b6755594c404a4b6b615c575152414440", 100)
                
                );
                
                parcel.writeString(key);
                boolean _status = remote.transact(5, parcel, parcel1, 0);
                if (!_status && getDefaultImpl() != null) {
                    return getDefaultImpl().getVersion(key);
                }
                
                parcel1.readException();
                return parcel1.readString();
            } finally {
                parcel1.recycle();
                parcel.recycle();
            }
        }

        private IBinder remote;
        public static IDeviceInfo sDefaultImpl;

        // Decodes a hex string whose bytes are XOR-chained with the given key.
        private static String decode(String hexData, int xorKey) {
            try {
                int dataLength = hexData.length() / 2;
                char[] hexChars = hexData.toCharArray();
                byte[] bytes = new byte[dataLength];
                
                for (int i = 0; i < dataLength; i++) {
                    int firstDigit = "0123456789abcdef".indexOf(hexChars[i * 2]);
                    firstDigit <<= 4;
                    int secondDigit = "0123456789abcdef".indexOf(hexChars[i * 2 + 1]);
                    int value = firstDigit | secondDigit;
                    bytes[i] = (byte) value;
                }
                
                // Differs from the stub decoder only in these two constants; the chain itself is
                // the same.
                byte key = (byte) (xorKey ^ 0x22);
                bytes[0] ^= 0x27;
                byte prev = bytes[0];
                
                for (int i = 1; i < bytes.length; i++) {
                    bytes[i] = (byte) (prev ^ bytes[i] ^ key);
                    prev = bytes[i];
                }
                
                return new String(bytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
}
