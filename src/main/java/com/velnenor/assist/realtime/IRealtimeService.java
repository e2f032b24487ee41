/*
 * Defines a Binder interface with a single remote call, getService, which returns another binder
 * typed as IEventLogController. Stub is the service-side base that decodes incoming transactions
 * into getService calls; its private Proxy is the client side that marshals the call into a Parcel
 * and reads the binder back. asInterface chooses between the two, and the descriptor string in
 * attachInterface, enforceInterface and writeInterfaceToken must stay identical for both sides to
 * match.
 */
package com.velnenor.assist.realtime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.velnenor.assist.eventlog.IEventLogController;

public interface IRealtimeService extends IInterface {

    abstract class Stub extends Binder implements IRealtimeService {

        public Stub() {
            attachInterface(this, "com.velnenor.assist.shared.realtime.IRealtimeService");
        }

        /**
         * Cast an IBinder object into an IRealtimeService interface,
         * generating a proxy if needed.
         */
        public static IRealtimeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.velnenor.assist.shared.realtime.IRealtimeService");
            // A non-null local interface means the Stub lives in the caller's process, so it is
            // used directly without marshalling.
            if (iin != null && iin instanceof IRealtimeService) {
                return (IRealtimeService) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.velnenor.assist.shared.realtime.IRealtimeService");
                    return true;
                }
                case TRANSACTION_getService: {
                    // Throws instead of running getService when the parcel's interface token
                    // differs from the descriptor.
                    data.enforceInterface("com.velnenor.assist.shared.realtime.IRealtimeService");
                    IEventLogController result = getService();
                    reply.writeNoException();
                    // A null controller goes out as a null binder.
                    reply.writeStrongBinder((result != null) ? result.asBinder() : null);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRealtimeService {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder= binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public IEventLogController getService()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.velnenor.assist.shared.realtime.IRealtimeService");
                    binder.transact(TRANSACTION_getService, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply before the binder is
                    // read.
                    reply.readException();
                    return IEventLogController.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // Both parcels came from the pool via obtain, so they are returned even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        private static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION);
    }

    IEventLogController getService() throws RemoteException;

}
