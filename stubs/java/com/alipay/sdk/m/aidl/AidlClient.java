/*
 * Stand-in for a phone maker's identifier service interface (a device's system part, not
 * rebuilt): Stub.asInterface wraps the bound service's binder, and getId asks it by one plain
 * transaction (code 1, no arguments) for the identifier text.
 */
package com.alipay.sdk.m.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlClient {
    String getId() throws RemoteException;

    final class Stub {
        public static AidlClient asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return () -> {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    binder.transact(1, data, reply, 0);
                    return reply.readString();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            };
        }
    }
}
