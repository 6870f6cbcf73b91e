/*
 * Client-side Binder plumbing for a remote service with one call, getSerID, which takes three
 * strings and returns one. Stub.asInterface gives back the in-process implementation when the
 * binder has one, and otherwise wraps the binder in Proxy. Proxy writes the interface token and
 * the three arguments into a Parcel, sends transaction 1 and reads back a string. Only when
 * transact reports the code was not handled does it fall back to the shared static defaultImpl.
 * Each class keeps its own XOR-encoded string table, which is decoded on every use.
 */
package com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOpenID extends IInterface {
    String getSerID(String first, String second, String third);

    abstract class Stub extends Binder implements com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid.IOpenID {
        private static short[] stringTable = {7301, 7305, 7307, 7368, 7310, 7299, 7327, 7314, 7303, 7318, 7368, 7305,
                7318, 7299, 7304, 7311, 7298, 7368, 7343, 7337, 7318, 7299, 7304, 7343, 7330};
        public Stub() {
        }

        /**
         * Builds end - start chars, where char i is stringTable[start + i] XOR mask, truncated to
         * 16 bits. It needs 0 <= start <= end <= stringTable.length, or array sizing or indexing
         * throws.
         */
        private static String decode(int start, int end, int mask){
            char[] chars=new char[end-start];
            for(int i=0; i<end-start; i++)
                chars[i]=(char) (stringTable[start+i]^mask);
            return new String(chars);
        }

        public static com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid.IOpenID asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // queryLocalInterface returns an object only for a binder in this process
                // registered under this descriptor. Every other binder is reached across processes
                // through a new Proxy.
                IInterface iin = binder.queryLocalInterface(decode(0,25,7398));
                return iin != null && iin instanceof com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid.IOpenID ? (com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid.IOpenID)iin : new Proxy(binder);
            }
        }

        /**
         * Null until something assigns Proxy.defaultImpl; proxies read it only after an unhandled
         * transaction.
         */
        public static com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid.IOpenID getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid.IOpenID {
            private static short[] stringTable = {-10866, -10878, -10880, -10813, -10875, -10872, -10860, -10855, -10868, -10851, -10813, -10878, -10851, -10872, -10877, -10876, -10871, -10813, -10844, -10846, -10851, -10872, -10877, -10844, -10839};
            private IBinder remote;
            public static com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid.IOpenID defaultImpl;

            private static String decode(int start, int end, int mask){
                char[] chars=new char[end-start];
                for(int i=0; i<end-start; i++)
                    chars[i]=(char) (stringTable[start+i]^mask);
                return new String(chars);
            }

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getSerID(String first, String second, String third) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    String result;
                    try {
                        data.writeInterfaceToken(decode(0,25,-10771));
                        data.writeString(first);
                        data.writeString(second);
                        data.writeString(third);
                        // transact returns false when the remote did not handle code 1. Only then,
                        // and only if a default is set, is the call answered locally; with no
                        // default the reply is still parsed.
                        if (!this.remote.transact(1, data, reply, 0) && com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid.IOpenID.Stub.getDefaultImpl() != null) {
                            result = com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.heytap.openid.IOpenID.Stub.getDefaultImpl().getSerID(first, second, third);
                            return result;
                        }

                        reply.readException();
                        result = reply.readString();
                    } finally {
                        // Runs on every path, including the early return through the default
                        // implementation, so both pooled parcels are always recycled.
                        reply.recycle();
                        data.recycle();
                    }

                    return result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows a checked exception (such as RemoteException) without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // T is erased, so the cast checks nothing at run time and the original throwable
                // leaves getSerID unchanged.
                throw (T) thrown;
            }
        }
    }
}
