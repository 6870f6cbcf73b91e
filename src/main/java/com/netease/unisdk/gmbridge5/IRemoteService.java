/*
 * Defines a Binder interface with two calls: register hands over an IRemoteCallback and send
 * delivers a string. The Stub side decodes transaction codes 1 and 2 in onTransact and dispatches
 * them to the subclass. The Proxy side writes the interface token and the argument into a Parcel
 * and blocks on transact until the reply arrives. register passes the callback as a binder, which
 * the receiving side turns back into an IRemoteCallback through that interface's Stub.asInterface.
 * asInterface picks the local Stub or a Proxy, and one static Proxy.sDefaultImpl serves as the
 * fallback for unhandled transactions.
 */
package com.netease.unisdk.gmbridge5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    void register(IRemoteCallback callback) throws RemoteException;

    void send(String message) throws RemoteException;

    /**
     * No-op implementation; asBinder returns null.
     */
    public static class Default implements IRemoteService {
        public Default() {
        }

        public void register(IRemoteCallback cb) throws RemoteException {
        }

        public void send(String data) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IRemoteService {
        private static short[] encodedStrings = {9782, 9786, 9784, 9851, 9787, 9776, 9761, 9776, 9780, 9766, 9776, 9851, 9760, 9787,
                9788, 9766, 9777, 9790, 9851, 9778, 9784, 9783, 9767, 9788, 9777, 9778, 9776, 9824, 9851, 9756, 9735,
                9776, 9784, 9786, 9761, 9776, 9734, 9776, 9767, 9763, 9788, 9782, 9776, 6549, 6553, 6555, 6616, 6552,
                6547, 6530, 6547, 6551, 6533, 6547, 6616, 6531, 6552, 6559, 6533, 6546, 6557, 6616, 6545, 6555, 6548,
                6532, 6559, 6546, 6545, 6547, 6595, 6616, 6591, 6564, 6547, 6555, 6553, 6530, 6547, 6565, 6547, 6532,
                6528, 6559, 6549, 6547, 19180, 19194, 19179, 19163, 19194, 19193, 19198, 19178, 19187, 19179, 19158,
                19186, 19183, 19187, 19127, 19126, 19135, 19196, 19198, 19187, 19187, 19194, 19195, 19135, 19179, 19176,
                19190, 19196, 19194, -9745, -9757, -9759, -9822, -9758, -9751, -9736, -9751, -9747, -9729, -9751, -9822,
                -9735, -9758, -9755, -9729, -9752, -9753, -9822, -9749, -9759, -9746, -9730, -9755, -9752, -9749, -9751,
                -9799, -9822, -9787, -9762, -9751, -9759, -9757, -9736, -9751, -9761, -9751, -9730, -9734, -9755, -9745,
                -9751, -21218, -21230, -21232, -21165, -21229, -21224, -21239, -21224, -21220, -21234, -21224, -21165,
                -21240, -21229, -21228, -21234, -21223, -21226, -21165, -21222, -21232, -21217, -21233, -21228, -21223,
                -21222, -21224, -21176, -21165, -21196, -21201, -21224, -21232, -21230, -21239, -21224, -21202, -21224,
                -21233, -21237, -21228, -21218, -21224};
        private static String DESCRIPTOR = decode(158, 201, -21123);
        /**
         * Codes 1 and 2 must agree with the cases in onTransact and the values the Proxy passes to
         * transact. Changing them on one side only would route register data to send.
         */
        static final int TRANSACTION_register = 1;
        static final int TRANSACTION_send = 2;

        public Stub() {
            // Registers this object as the local implementation, so queryLocalInterface in the
            // same process returns it and calls skip marshalling.
            this.attachInterface(this, decode(0, 43, 9813));
        }

        /**
         * Null input yields null. A local match returns the Stub itself, and any other binder is
         * wrapped in a new Proxy.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(decode(43, 86, 6646));
                return iin != null && iin instanceof IRemoteService ? (IRemoteService)iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = decode(115, 158, -9844);
            switch(code) {
                case TRANSACTION_register:
                    // The token check comes first and throws SecurityException on a mismatch.
                    // Arguments are then read in the order the Proxy wrote them.
                    data.enforceInterface(descriptor);
                    // A null binder gives a null callback. A binder from the same process yields
                    // its Stub directly; otherwise the result is a callback Proxy that transacts
                    // back to the sender.
                    IRemoteCallback _arg0 = com.netease.unisdk.gmbridge5.IRemoteCallback.Stub.asInterface(data.readStrongBinder());
                    this.register(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_send:
                    data.enforceInterface(descriptor);
                    String message = data.readString();
                    this.send(message);
                    reply.writeNoException();
                    return true;
                // Binder's INTERFACE_TRANSACTION code, answered with the descriptor and no token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Any other code is left to Binder's base handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Can be set only once: a second call throws even with the same object. Passing null
         * leaves the field unset and returns false.
         */
        public static boolean setDefaultImpl(IRemoteService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException(decode(86, 115, 19103));
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IRemoteService getDefaultImpl() {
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

        private static class Proxy implements IRemoteService {
            private static short[] encodedStrings = {-28967, -28971, -28969, -29036, -28972, -28961, -28978, -28961, -28965, -28983,
                    -28961, -29036, -28977, -28972, -28973, -28983, -28962, -28975, -29036, -28963, -28969, -28968,
                    -28984, -28973, -28962, -28963, -28961, -29041, -29036, -28941, -28952, -28961, -28969, -28971,
                    -28978, -28961, -28951, -28961, -28984, -28980, -28973, -28967, -28961, 9191, 9195, 9193, 9130,
                    9194, 9185, 9200, 9185, 9189, 9207, 9185, 9130, 9201, 9194, 9197, 9207, 9184, 9199, 9130, 9187,
                    9193, 9190, 9206, 9197, 9184, 9187, 9185, 9137, 9130, 9165, 9174, 9185, 9193, 9195, 9200, 9185,
                    9175, 9185, 9206, 9202, 9197, 9191, 9185, -8288, -8276, -8274, -8211, -8275, -8282, -8265, -8282,
                    -8286, -8272, -8282, -8211, -8266, -8275, -8278, -8272, -8281, -8280, -8211, -8284, -8274, -8287,
                    -8271, -8278, -8281, -8284, -8282, -8202, -8211, -8310, -8303, -8282, -8274, -8276, -8265, -8282,
                    -8304, -8282, -8271, -8267, -8278, -8288, -8282};
            private IBinder mRemote;
            /**
             * Shared by every Proxy in the process, not kept per remote object.
             */
            public static IRemoteService sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return decode(0, 43, -28998);
            }

            public void register(IRemoteCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(decode(43, 86, 9092));
                    // A null callback is sent as a null binder rather than failing here.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this a two-way call that waits for the reply. A false result
                    // means code 1 was not handled; only then is the default implementation tried,
                    // and no reply is read.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().register(callback);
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

            public void send(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(decode(86, 129, -8253));
                    _data.writeString(data);
                    // Uses code 2 and follows the same fallback rule as register: the default
                    // implementation is used only when transact returns false.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().send(data);
                        return;
                    }

                    _reply.readException();
                } finally {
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
