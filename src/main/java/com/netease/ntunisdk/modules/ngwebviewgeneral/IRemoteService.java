/*
 * Defines a two-method Binder interface for passing a callback and JSON strings between processes,
 * split into a server-side Stub and a client-side Proxy. A client gets the interface through
 * Stub.asInterface. That returns the local object when the binder lives in the same process, and
 * otherwise wraps the binder in a Proxy. A Proxy call writes an interface token and then its
 * arguments into a Parcel and transacts with a fixed code; Stub.onTransact checks the token, reads
 * the arguments in the same order and dispatches to the abstract register or send. Every interface
 * string is rebuilt at runtime by a per-class decrypt helper from that class's own short table.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Both methods declare RemoteException because a Proxy call crosses a process boundary and the
 * remote side can fail or die.
 */
public interface IRemoteService extends IInterface {
    /**
     * The callback is carried as a binder; the Proxy writes null in its place when call is null.
     */
    void register(com.netease.ntunisdk.modules.ngwebviewgeneral.IRemoteCallback call) throws RemoteException;

    void send(String json) throws RemoteException;


    /**
     * Server side: an implementation subclasses Stub, supplies register and send, and is returned
     * from a Service's onBind; the Binder base routes incoming transactions to onTransact.
     */
    public static abstract class Stub extends Binder implements IRemoteService{

        // Must be initialized before DESCRIPTOR, which is decoded from it.
        private static short[] encodedChars = {
                42, 38, 36,
                103, 39, 44, 61, 44, 40, 58, 44,
                103, 39, 61, 60, 39, 32, 58,
                45, 34, 103, 36, 38,
                45, 60, 37, 44, 58,
                103, 39, 46, 62, 44,
                43, 63, 32, 44, 62, 46, 44,
                39, 44, 59, 40, 37,
                103, 0, 27, 44, 36,
                38, 61, 44, 26, 44, 59, 63,
                32, 42, 44, 7851, 7847,
                7845, 7910, 7846, 7853, 7868,
                7853, 7849, 7867,
                7853, 7910, 7846, 7868, 7869,
                7846, 7841, 7867, 7852, 7843,
                7910, 7845, 7847, 7852, 7869,
                7844, 7853, 7867,
                7910, 7846, 7855, 7871, 7853,
                7850, 7870, 7841,
                7853, 7871, 7855, 7853, 7846,
                7853, 7866, 7849, 7844,
                7910, 7809, 7834, 7853, 7845,
                7847, 7868, 7853,
                7835, 7853, 7866, 7870, 7841,
                7851, 7853, -10609,
                -10621, -10623, -10558,
                -10622, -10615, -10600, -10615,
                -10611, -10593, -10615,
                -10558, -10622, -10600, -10599,
                -10622, -10619, -10593,
                -10616, -10617, -10558,
                -10623, -10621, -10616, -10599,
                -10624, -10615, -10593,
                -10558, -10622, -10613, -10597,
                -10615, -10610, -10598,
                -10619, -10615, -10597, -10613,
                -10615, -10622, -10615,
                -10594, -10611, -10624, -10558,
                -10587, -10562, -10615,
                -10623, -10621, -10600, -10615,
                -10561, -10615, -10594, -10598,
                -10619, -10609, -10615, -18036,
                -18048, -18046, -17983,
                -18047, -18038, -18021, -18038,
                -18034, -18020,
                -18038, -17983, -18047, -18021, -18022,
                -18047, -18042, -18020,
                -18037, -18044, -17983,
                -18046, -18048, -18037,
                -18022, -18045, -18038, -18020,
                -17983, -18047, -18040,
                -18024, -18038, -18035,
                -18023, -18042, -18038,
                -18024, -18040, -18038,
                -18047, -18038, -18019, -18034,
                -18045, -17983, -18010,
                -17987, -18038, -18046,
                -18048, -18021, -18038,
                -17988, -18038, -18019, -18023,
                -18042, -18036, -18038
        };

        private static String DESCRIPTOR = decrypt(180
                ,240,-17937);
        /**
         * These codes are the wire contract with Proxy: Proxy transacts with 1 for register and 2
         * for send, and onTransact switches on the same values, so renumbering one side alone
         * misroutes calls.
         */
        static final int TRANSACTION_register = 1;
        static final int TRANSACTION_send = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under a 60-character descriptor built from table entries 0 to
            // 59; queryLocalInterface only returns this object to a caller asking with an equal
            // string, which lets same-process callers skip the Proxy.
            this.attachInterface(this, decrypt(0, 60, 73));
        }

        /**
         * Cast an IBinder object into an IRemoteService interface,
         * generating a proxy if needed.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Looks up a local implementation by the descriptor from entries 60 to 119; for a
            // binder from another process this yields null, and the code falls through to a new
            // Proxy.
            IInterface iin = obj.queryLocalInterface(decrypt(60, 120, 7880));
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            return new IRemoteService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor from entries 120 to 179 is rebuilt on every transaction; it answers
            // INTERFACE_TRANSACTION and is the token each call's Parcel must start with.
            String descriptor = decrypt(120
                    ,180,-10516);
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_register: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException if it differs, so arguments are read only after the token
                    // matches.
                    data.enforceInterface(descriptor);
                    com.netease.ntunisdk.modules.ngwebviewgeneral.IRemoteCallback _arg0;
                    // The callback arrives as a raw binder and is turned back into an
                    // IRemoteCallback before register sees it.
                    _arg0 = com.netease.ntunisdk.modules.ngwebviewgeneral.IRemoteCallback.Stub.asInterface((data.readStrongBinder()));
                    this.register(_arg0);
                    // The no-exception header is what the Proxy's readException expects at the
                    // start of the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.send(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes other than 1, 2 and INTERFACE_TRANSACTION are left to Binder's own
                    // onTransact.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Rebuilds a string by XOR-ing each table entry from start up to, but not including, end
         * with key and narrowing the result to char; for example decrypt(0, 60, 73) reads 60
         * entries. An end past the table length throws ArrayIndexOutOfBoundsException, and an end
         * below start fails when the char array is created.
         */
        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars[start + i] ^ key);
            }

            return new String(chars);
        }

        /**
         * Client side: wraps a binder from another process and turns each interface call into a
         * synchronous transaction on it.
         */
        private static class Proxy implements IRemoteService {
            /**
             * This table shadows Stub's encodedChars, so Proxy.decrypt reads only these values,
             * and the ranges and keys used below refer to this array.
             */
            private static short[] encodedChars = {
                    -29436, -29432, -29430, -29367, -29431, -29438, -29421, -29438,
                    -29434, -29420, -29438, -29367, -29431, -29421, -29422, -29431,
                    -29426, -29420, -29437, -29428, -29367, -29430, -29432, -29437,
                    -29422, -29429, -29438, -29420, -29367, -29431, -29440, -29424,
                    -29438, -29435, -29423, -29426, -29438, -29424, -29440, -29438,
                    -29431, -29438, -29419, -29434, -29429, -29367, -29394, -29387,
                    -29438, -29430, -29432, -29421, -29438, -29388, -29438, -29419,
                    -29423, -29426, -29436, -29438, 8254, 8242, 8240,
                    8307, 8243, 8248, 8233, 8248,
                    8252, 8238, 8248, 8307, 8243,
                    8233, 8232, 8243, 8244, 8238,
                    8249, 8246, 8307, 8240, 8242,
                    8249, 8232, 8241, 8248, 8238,
                    8307, 8243, 8250, 8234, 8248,
                    8255, 8235, 8244, 8248, 8234,
                    8250, 8248, 8243, 8248, 8239,
                    8252, 8241, 8307, 8212, 8207,
                    8248, 8240, 8242, 8233, 8248,
                    8206, 8248, 8239, 8235, 8244,
                    8254, 8248, -4946, -4958,
                    -4960, -4893, -4957, -4952,
                    -4935, -4952, -4948, -4930, -4952,
                    -4893, -4957, -4935, -4936,
                    -4957, -4956, -4930, -4951,
                    -4954, -4893, -4960, -4958,
                    -4951, -4936, -4959, -4952,
                    -4930, -4893, -4957, -4950,
                    -4934, -4952, -4945, -4933,
                    -4956, -4952, -4934, -4950,
                    -4952, -4957, -4952, -4929,
                    -4948, -4959, -4893, -4988,
                    -4961, -4952, -4960, -4958,
                    -4935, -4952, -4962, -4952,
                    -4929, -4933, -4956, -4946, -4952
            };

            private static String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ key);
                }

                return new String(chars);
            }

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returning the wrapped binder rather than the Proxy lets the interface be passed
                // on as the same remote object.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return decrypt(0
                        ,60,-29337);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void register(com.netease.ntunisdk.modules.ngwebviewgeneral.IRemoteCallback call)
                    throws RemoteException {
                // Both Parcels come from the system pool and are returned in the finally block
                // even when transact or readException throws.
                final android.os.Parcel _data = Parcel.obtain();
                final android.os.Parcel _repl = Parcel.obtain();
                try {
                    // The token must be written before any argument because the Stub's
                    // enforceInterface reads it first.
                    _data.writeInterfaceToken(decrypt(60
                            , 120, 8285));
                    _data.writeStrongBinder((((call != null)) ? (call.asBinder())
                            : (null)));
                    // Flags 0 makes the call synchronous: it blocks until the remote onTransact
                    // has filled _repl.
                    mRemote.transact(TRANSACTION_register, _data, _repl, 0);
                    // Rethrows an exception the remote side recorded in the reply, and returns
                    // normally after writeNoException.
                    _repl.readException();
                } finally {
                    _repl.recycle();
                    _data.recycle();
                }
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void send(String json) throws RemoteException {
                final android.os.Parcel _data = Parcel.obtain();
                final android.os.Parcel _repl = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(decrypt(120
                            , 180,-4915));
                    // The JSON text is sent as-is, with no parsing on this side.
                    _data.writeString(json);
                    mRemote.transact(TRANSACTION_send, _data, _repl, 0);
                    _repl.readException();
                } finally {
                    _repl.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
