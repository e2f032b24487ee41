/*
 * Defines one call, queryEvents, which sends a list of tags and a start timestamp and gets back a
 * list of EventLogEntry. A service subclasses Stub and implements queryEvents. A client passes the
 * IBinder it receives to asInterface and gets either the local object or a Proxy that marshals the
 * call. Proxy and onTransact must write and read the arguments and the reply in the same order,
 * under the same descriptor and transaction code.
 */
package com.velnenor.assist.eventlog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for querying past entries of the event log.
 */

public interface IEventLogController extends IInterface {

    public List<EventLogEntry> queryEvents(List<String> tags, long fromTimestamp) throws RemoteException;

    public abstract static class Stub extends Binder implements IEventLogController {
        /**
         * Interface token that Proxy writes and onTransact checks with enforceInterface; both ends
         * must use this exact string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.velnenor.assist.shared.realtime.eventlog.IEventLogControllerApi";
        /**
         * The only transaction code; FIRST_CALL_TRANSACTION is the lowest code available for
         * user-defined calls.
         */
        static final int TRANSACTION_queryEvents = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEventLogController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface returns the Stub itself when the binder lives in this
                // process, so calls skip marshalling; otherwise a Proxy wraps the remote binder.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof IEventLogController) {
                    return (IEventLogController) iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryEvents: {
                    // Reads in the order Proxy.queryEvents writes: the interface token, the tag
                    // list, then the timestamp.
                    data.enforceInterface(DESCRIPTOR);
                    List<String> tags = data.createStringArrayList();
                    long fromTimestamp = data.readLong();
                    List<EventLogEntry> items = queryEvents(tags, fromTimestamp);
                    // The exception header must come before the list, because Proxy calls
                    // readException before reading any result.
                    reply.writeNoException();
                    reply.writeTypedList(items);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEventLogController {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public List<EventLogEntry> queryEvents(List<String> tags, long fromTimestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStringList(tags);
                    data.writeLong(fromTimestamp);
                    // Flags 0 makes this a blocking two-way call whose reply holds the exception
                    // header followed by the typed list.
                    remote.transact(Stub.TRANSACTION_queryEvents, data, reply, 0);
                    reply.readException();
                    // Each entry is rebuilt through EventLogEntry.CREATOR.
                    return reply.createTypedArrayList(EventLogEntry.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
