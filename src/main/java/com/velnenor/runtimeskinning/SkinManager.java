/*
 * Binder interface to the skin manager service. Stub.asInterface wraps a received IBinder. Proxy
 * sends each call as a numbered transaction carrying the descriptor token. Stub.onTransact on the
 * service side checks the token, calls the implementation, and writes the reply in the order the
 * proxy reads it.
 */
package com.velnenor.runtimeskinning;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface SkinManager extends IInterface {
    Bundle getSkinData() throws RemoteException;

    String getSkinName() throws RemoteException;

    public static abstract class Stub extends Binder implements SkinManager {
        /**
         * Both sides must use this exact token; enforceInterface rejects a transaction that was
         * written with any other one.
         */
        private static final String DESCRIPTOR = "com.velnenor.runtimeskinning.ISkinManager";

        private static class Proxy implements SkinManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public Bundle getSkinData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Code 2 must match the getSkinData case in onTransact, just as code 1 matches
                    // getSkinName.
                    mRemote.transact(2, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply before a result is
                    // read.
                    _reply.readException();
                    // A leading int of 0 means a null Bundle; any other value is followed by the
                    // Bundle's contents.
                    Bundle _result = _reply.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    // Recycled in finally so that both parcels return to the pool even when the
                    // call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getSkinName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    String readString = _reply.readString();
                    return readString;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static SkinManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process the binder is the Stub itself and is returned directly;
            // otherwise calls go through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof SkinManager)) {
                return new Proxy(obj);
            }
            return (SkinManager) iin;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _result;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    _result = getSkinName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _result2 = getSkinData();
                    reply.writeNoException();
                    // Writes 1 followed by the Bundle, or just 0, matching what the proxy reads.
                    if (_result2 != null) {
                        reply.writeInt(1);
                        _result2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                // Answers descriptor queries without an interface token check.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
