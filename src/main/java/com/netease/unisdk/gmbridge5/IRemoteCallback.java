/*
 * Defines a Binder interface that delivers a single string to a callback, possibly across
 * processes. The receiving side subclasses Stub, whose onTransact unpacks transaction code 1 and
 * invokes call. The sending side gets a Proxy through asInterface, which puts the string into a
 * Parcel and blocks on transact. When both ends live in one process, asInterface returns the Stub
 * object itself and no Parcel is used. Proxy.sDefaultImpl is a single static fallback shared by
 * all proxies, used only when transact reports that the code was not handled.
 */
package com.netease.unisdk.gmbridge5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {
    void call(String message) throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null, so it carries no Binder identity.
     */
    public static class Default implements IRemoteCallback {
        public Default() {
        }

        public void call(String format) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IRemoteCallback {
        private static short[] encodedStrings = {2221, 2209, 2211, 2272, 2208, 2219, 2234, 2219, 2223, 2237, 2219, 2272, 2235, 2208,
                2215, 2237, 2218, 2213, 2272, 2217, 2211, 2220, 2236, 2215, 2218, 2217, 2219, 2299, 2272, 2183, 2204,
                2219, 2211, 2209, 2234, 2219, 2189, 2223, 2210, 2210, 2220, 2223, 2221, 2213, 7639, 7643, 7641, 7578,
                7642, 7633, 7616, 7633, 7637, 7623, 7633, 7578, 7617, 7642, 7645, 7623, 7632, 7647, 7578, 7635, 7641,
                7638, 7622, 7645, 7632, 7635, 7633, 7553, 7578, 7677, 7654, 7633, 7641, 7643, 7616, 7633, 7671, 7637,
                7640, 7640, 7638, 7637, 7639, 7647, 23806, 23784, 23801, 23753, 23784, 23787, 23788, 23800, 23777,
                23801, 23748, 23776, 23805, 23777, 23717, 23716, 23725, 23790, 23788, 23777, 23777, 23784, 23785, 23725,
                23801, 23802, 23780, 23790, 23784, -10940, -10936, -10934, -10999, -10935, -10942, -10925, -10942,
                -10938, -10924, -10942, -10999, -10926, -10935, -10930, -10924, -10941, -10932, -10999, -10944, -10934,
                -10939, -10923, -10930, -10941, -10944, -10942, -10990, -10999, -10898, -10891, -10942, -10934, -10936,
                -10925, -10942, -10908, -10938, -10933, -10933, -10939, -10938, -10940, -10932, -20341, -20345, -20347,
                -20282, -20346, -20339, -20324, -20339, -20343, -20325, -20339, -20282, -20323, -20346, -20351, -20325,
                -20340, -20349, -20282, -20337, -20347, -20342, -20326, -20351, -20340, -20337, -20339, -20259, -20282,
                -20319, -20294, -20339, -20347, -20345, -20324, -20339, -20309, -20343, -20348, -20348, -20342, -20343,
                -20341, -20349};
        private static String DESCRIPTOR = decode(161, 205, -20248);
        /**
         * This must match the code Proxy.call passes to transact and the case handled in
         * onTransact.
         */
        static final int TRANSACTION_call = 1;

        public Stub() {
            // Registers this object as the local implementation, so queryLocalInterface in the
            // same process returns it and calls skip marshalling.
            this.attachInterface(this, decode(0, 44, 2254));
        }

        /**
         * Null input yields null. A local match returns the Stub itself. Any other binder,
         * including one whose local interface is not an IRemoteCallback, is wrapped in a new
         * Proxy.
         */
        public static IRemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(decode(44, 88, 7604));
                return iin != null && iin instanceof IRemoteCallback ? (IRemoteCallback)iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = decode(117, 161, -10969);
            switch(code) {
                case TRANSACTION_call:
                    // Checks the interface token the caller wrote first and throws
                    // SecurityException on a mismatch, so it must run before the string argument
                    // is read.
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.call(_arg0);
                    // Marks success in the reply so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                // Binder's INTERFACE_TRANSACTION code, answered with the descriptor and no token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Can be set only once: a second call throws even with the same object. Passing null
         * leaves the field unset and returns false.
         */
        public static boolean setDefaultImpl(IRemoteCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException(decode(88, 117, 23693));
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IRemoteCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        // Rebuilds a string by XOR-ing a slice of the encoded table with the key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }

        private static class Proxy implements IRemoteCallback {
            private static short[] encodedStrings = {29448, 29444, 29446, 29509, 29445, 29454, 29471, 29454, 29450, 29464, 29454,
                    29509, 29470, 29445, 29442, 29464, 29455, 29440, 29509, 29452, 29446, 29449, 29465, 29442, 29455,
                    29452, 29454, 29534, 29509, 29474, 29497, 29454, 29446, 29444, 29471, 29454, 29480, 29450, 29447,
                    29447, 29449, 29450, 29448, 29440, -30905, -30901, -30903, -30966, -30902, -30911, -30896, -30911,
                    -30907, -30889, -30911, -30966, -30895, -30902, -30899, -30889, -30912, -30897, -30966, -30909,
                    -30903, -30906, -30890, -30899, -30912, -30909, -30911, -30959, -30966, -30867, -30858, -30911,
                    -30903, -30901, -30896, -30911, -30873, -30907, -30904, -30904, -30906, -30907, -30905, -30897};
            private IBinder mRemote;
            /**
             * Shared by every Proxy in the process, not kept per remote object.
             */
            public static IRemoteCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return decode(44, 88, -30940);
            }

            public void call(String format) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(decode(0, 44, 29547));
                    _data.writeString(format);
                    // Flags 0 makes this a two-way call that waits for the reply. A false result
                    // means the remote side did not handle code 1; only then is the default
                    // implementation tried, and no reply is read.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_call, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().call(format);
                        return;
                    }

                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Runs on every path, including the early return, so both obtained parcels are
                    // recycled exactly once.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            // Rebuilds a string by XOR-ing a slice of the encoded table with the key.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }
    }
}
