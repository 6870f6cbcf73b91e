/*
 * Client side of the binder interface that ServiceClient calls. asInterface turns a raw IBinder
 * into an IInfoService, preferring a same-process implementation found by descriptor and otherwise
 * wrapping the binder in Proxy. Proxy.queryInfo writes three strings into a Parcel after the
 * interface token, runs transaction code 1, and reads back one string or a remote exception.
 */
package com.alipay.sdk.m.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInfoService extends IInterface {

    // Stub
    abstract class Stub extends Binder implements IInfoService {
        /**
         * Table for the descriptor used in queryLocalInterface; Proxy keeps its own table with a
         * different key.
         */
        private static short[] encoded = {4393, 4389, 4391, 4452, 4386, 4399, 4403, 4414, 4395, 4410, 4452, 4389, 4410, 4399,
                4388, 4387, 4398, 4452, 4355, 4357, 4410, 4399, 4388, 4355, 4366};

        public static IInfoService asInterface(IBinder binder) {

            // null BinderProxy
            if (binder == null) {
                // A null binder gives null, so callers must check the result.
                return null;
            }

            // queryLocalInterface returns non-null only for a local Binder registered under this
            // descriptor, that is, in the same process.
            IInterface iInterface = binder.queryLocalInterface(decode(0, 25, 4426));
            if (iInterface != null && iInterface instanceof IInfoService) {
                return (IInfoService) iInterface;
            }

            // Otherwise every call goes through transact on the wrapped binder.
            return new Proxy(binder);
        }

        // decodes the XOR-encoded range [start, end) of encoded
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        // Proxy
        public static class Proxy implements IInfoService {
            private static short[] encoded = {8105, 8101, 8103, 8164, 8098, 8111, 8115, 8126, 8107, 8122, 8164, 8101, 8122,
                    8111, 8100, 8099, 8110, 8164, 8067, 8069, 8122, 8111, 8100, 8067, 8078};

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String queryInfo(String packageName, String signatureHash, String key) throws RemoteException {
                // Both parcels come from the pool and are returned in the finally block even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String descriptor = decode(0, 25, 8138);

                try {
                    // The token lets the receiving side check the descriptor first, and the three
                    // strings must follow in the order the receiver reads them.
                    _data.writeInterfaceToken(descriptor);
                    _data.writeString(packageName);
                    _data.writeString(signatureHash);
                    _data.writeString(key);

                    // Code 1 with flags 0 is a synchronous call, so the thread blocks until the
                    // reply arrives.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result is read.
                    _reply.readException();

                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder unchanged.
                return remote;
            }

            // decodes the XOR-encoded range [start, end) of encoded
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        }

    }

}
