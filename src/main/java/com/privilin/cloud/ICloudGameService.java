/*
 * Defines a two-call Binder contract in which each call returns a String, with the standard client
 * and service halves. On the service side, Stub.onTransact reads the transaction code, checks the
 * caller's interface token, runs the local getDeviceInfo or getExtra and writes the result into
 * the reply parcel. On the client side, asInterface gives either the same-process Stub itself or a
 * Proxy that writes the token, calls transact with the matching code and reads the reply back.
 * Descriptor and message strings are built at runtime by XOR-ing slices of static short tables
 * with a key. A process-wide fallback set through setDefaultImpl serves Proxy calls the remote
 * side does not handle.
 */
package com.privilin.cloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Both methods are synchronous across processes and may throw RemoteException when the binder call
 * fails.
 */
public interface ICloudGameService extends IInterface {
    String getDeviceInfo() throws RemoteException;

    String getExtra() throws RemoteException;

    /**
     * Subclasses supply getDeviceInfo and getExtra, and the Stub routes incoming transactions to
     * them.
     */
    public static abstract class Stub extends Binder implements com.privilin.cloud.ICloudGameService {
        // Must be initialized before DESCRIPTOR, which is decoded from it.
        private static short[] encodedStrings = {227, 239, 237, 174, 232, 225, 233, 237, 225, 174, 227, 236, 239, 245, 228, 174, 201, 195, 236, 239, 245, 228, 199, 225, 237, 229, 211, 229, 242, 246, 233, 227, 229, 2493, 2481, 2483, 2544, 2486, 2495, 2487, 2483, 2495, 2544, 2493, 2482, 2481, 2475, 2490, 2544, 2455, 2461, 2482, 2481, 2475, 2490, 2457, 2495, 2483, 2491, 2445, 2491, 2476, 2472, 2487, 2493, 2491, 18828, 18842, 18827, 18875, 18842, 18841, 18846, 18826, 18835, 18827, 18870, 18834, 18831, 18835, 18903, 18902, 18911, 18844, 18846, 18835, 18835, 18842, 18843, 18911, 18827, 18824, 18838, 18844, 18842, -13833, -13829, -13831, -13894, -13828, -13835, -13827, -13831, -13835, -13894, -13833, -13832, -13829, -13855, -13840, -13894, -13859, -13865, -13832, -13829, -13855, -13840, -13869, -13835, -13831, -13839, -13881, -13839, -13850, -13854, -13827, -13833, -13839, -20136, -20140, -20138, -20203, -20141, -20134, -20142, -20138, -20134, -20203, -20136, -20137, -20140, -20146, -20129, -20203, -20110, -20104, -20137, -20140, -20146, -20129, -20100, -20134, -20138, -20130, -20120, -20130, -20151, -20147, -20142, -20136, -20130};
        /**
         * The 33 characters come from table entries 128 to 160, each XOR-ed with the key.
         */
        private static String DESCRIPTOR = decodeString(128, 161, -20165);
        /**
         * The codes that Proxy passes to transact and onTransact tests.
         */
        static final int TRANSACTION_getDeviceInfo = 1;
        static final int TRANSACTION_getExtra = 2;

        public Stub() {
            // Registering the token lets queryLocalInterface in the same process return this
            // object instead of a Proxy.
            attachInterface(this, decodeString(0, 33, 128));
        }

        /**
         * A null binder gives null. A local instance of this interface is returned unwrapped, so
         * no parceling happens. Any other binder is wrapped in a new Proxy.
         */
        public static com.privilin.cloud.ICloudGameService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface localInterface = binder.queryLocalInterface(decodeString(33, 66, 2526));
            if (localInterface == null || !(localInterface instanceof com.privilin.cloud.ICloudGameService)) {
                return new com.privilin.cloud.ICloudGameService.Stub.Proxy(binder);
            }
            return (com.privilin.cloud.ICloudGameService) localInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is decoded once per call and serves both for enforceInterface and as the
            // answer to the interface query.
            String descriptor = decodeString(95, 128, -13932);
            if (code != TRANSACTION_getDeviceInfo) {
                if (code == TRANSACTION_getExtra) {
                    // This rejects the data unless its leading token matches, and it must come
                    // before any other read.
                    data.enforceInterface(descriptor);
                    String extra = getExtra();
                    // The no-exception header goes first because Proxy calls readException before
                    // readString.
                    reply.writeNoException();
                    reply.writeString(extra);
                    return true;
                } else if (code != INTERFACE_TRANSACTION) {
                    // Unknown codes fall through to Binder's default handling, which can make the
                    // client's transact return false.
                    return super.onTransact(code, data, reply, flags);
                } else {
                    // The descriptor query gets the token alone, with no token check and no
                    // exception header.
                    reply.writeString(descriptor);
                    return true;
                }
            } else {
                data.enforceInterface(descriptor);
                String deviceInfo = getDeviceInfo();
                reply.writeNoException();
                reply.writeString(deviceInfo);
                return true;
            }
        }

        /**
         * The fallback can be set only once. While one is set, every later call throws, even with
         * null. With none set, null returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(com.privilin.cloud.ICloudGameService iCloudGameService) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException(decodeString(66, 95, 18943));
            } else if (iCloudGameService == null) {
                return false;
            } else {
                Stub.Proxy.sDefaultImpl = iCloudGameService;
                return true;
            }
        }

        public static com.privilin.cloud.ICloudGameService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Client-side half: it turns each call into a parcel exchange over mRemote and holds its
         * own string table and decoder.
         */
        private static class Proxy implements com.privilin.cloud.ICloudGameService {
            private static short[] encodedStrings = {-28512, -28500, -28498, -28435, -28501, -28510, -28502, -28498, -28510, -28435, -28512, -28497, -28500, -28490, -28505, -28435, -28534, -28544, -28497, -28500, -28490, -28505, -28540, -28510, -28498, -28506, -28528, -28506, -28495, -28491, -28502, -28512, -28506, 15959, 15963, 15961, 15898, 15964, 15957, 15965, 15961, 15957, 15898, 15959, 15960, 15963, 15937, 15952, 15898, 15997, 15991, 15960, 15963, 15937, 15952, 15987, 15957, 15961, 15953, 15975, 15953, 15942, 15938, 15965, 15959, 15953, -26927, -26915, -26913, -26980, -26918, -26925, -26917, -26913, -26925, -26980, -26927, -26914, -26915, -26937, -26922, -26980, -26885, -26895, -26914, -26915, -26937, -26922, -26891, -26925, -26913, -26921, -26911, -26921, -26944, -26940, -26917, -26927, -26921};
            /**
             * Static and shared by all proxies. Only setDefaultImpl writes it, and a proxy reads
             * it when transact returns false.
             */
            public static com.privilin.cloud.ICloudGameService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return decodeString(66, 99, -26958);
            }

            public String getDeviceInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(decodeString(0, 33, -28477));
                    // Flag 0 makes a blocking two-way call. The fallback runs only when transact
                    // returns false and a default is set. Otherwise readException rethrows any
                    // exception the remote side sent, and the reply string, possibly null, is
                    // read.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getDeviceInfo, data, reply, 0) && com.privilin.cloud.ICloudGameService.Stub.getDefaultImpl() != null) {
                        result = com.privilin.cloud.ICloudGameService.Stub.getDefaultImpl().getDeviceInfo();
                    } else {
                        reply.readException();
                        result = reply.readString();
                    }
                    return result;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws,
                    // so neither may be used after this.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * This follows the same steps as getDeviceInfo but uses code 2 and the token from
             * entries 33 to 65.
             */
            public String getExtra() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(decodeString(33, 66, 15924));
                    if (!this.mRemote.transact(Stub.TRANSACTION_getExtra, data, reply, 0) && com.privilin.cloud.ICloudGameService.Stub.getDefaultImpl() != null) {
                        result = com.privilin.cloud.ICloudGameService.Stub.getDefaultImpl().getExtra();
                    } else {
                        reply.readException();
                        result = reply.readString();
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The start index is inclusive and the end index exclusive. For example, (0, 33, k)
             * XORs entries 0 to 32 with k and gives 33 chars. The cast keeps the low 16 bits. An
             * end below the start throws NegativeArraySizeException.
             */
            private static String decodeString(int i, int i2, int i3) {
                char[] cArr = new char[(i2 - i)];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (i3 ^ encodedStrings[i + i4]);
                }
                return new String(cArr);
            }
        }

        /**
         * This works the same as Proxy's decoder but reads the Stub's own table.
         */
        private static String decodeString(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (i3 ^ encodedStrings[i + i4]);
            }
            return new String(cArr);
        }

        /**
         * The Stub is itself the binder handed to clients, which is what asInterface later
         * recognizes locally.
         */
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Every method returns null, and asBinder returns null as well.
     */
    public static class Default implements com.privilin.cloud.ICloudGameService {
        public String getDeviceInfo() throws RemoteException {
            return null;
        }

        public String getExtra() throws RemoteException {
            return null;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
