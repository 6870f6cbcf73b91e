/*
 * Client-side Binder plumbing for a remote service with two calls: getOaid, which returns a
 * string, and isOaidTrackLimited, which returns a flag. Stub.asInterface yields the in-process
 * implementation when the binder has one, and otherwise a Proxy that marshals the calls. getOaid
 * goes out as transaction 1 and isOaidTrackLimited as transaction 2, each carrying only an
 * interface token. When the remote does not handle a transaction, the proxy forwards the call to
 * the static defaultImpl if one is set.
 */
package com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface OpenDeviceIdentifierService extends IInterface {
    boolean isOaidTrackLimited();

    String getOaid();

    public abstract static class Stub extends Binder implements com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService {
        private static short[] stringTable = {3972, 3976, 3978, 4041, 3986, 3976, 3971, 3982, 3988, 4041, 3976, 3991, 3970, 3977, 3971, 3970, 3985, 3982, 3972, 3970, 4041, 3974, 3982, 3971, 3979, 4041, 4008, 3991, 3970, 3977, 4003, 3970, 3985, 3982, 3972, 3970, 4014, 3971, 3970, 3977, 3987, 3982, 3969, 3982, 3970, 3989, 4020, 3970, 3989, 3985, 3982, 3972, 3970};

        /**
         * Uses the same XOR scheme as the proxy's decode but reads this class's own table: char i
         * is stringTable[start + i] XOR mask. start and end must lie within the table, with start
         * <= end.
         */
        private static String decode(int start, int end, int mask){
            char[] chars=new char[end-start];
            for(int i=0; i<end-start; i++)
                chars[i]=(char) (stringTable[start+i]^mask);
            return new String(chars);
        }

        public Stub() {
        }

        public static com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // The whole 53-entry table serves as the descriptor. A binder registered in this
                // process under it returns its local object; any other binder is wrapped in a new
                // Proxy.
                IInterface iin = binder.queryLocalInterface(decode(0,53,4071));
                return iin != null && iin instanceof com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService ? (com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService)iin : new Proxy(binder);
            }
        }

        public static com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService {
            /**
             * Holds two 53-entry encoded strings, each with its own mask. Entries 0 to 52 give
             * getOaid's token and entries 53 to 105 give isOaidTrackLimited's token.
             */
            private static short[] stringTable = {22393, 22389, 22391, 22324, 22383, 22389, 22398, 22387, 22377, 22324, 22389, 22378, 22399, 22388, 22398, 22399, 22380, 22387, 22393, 22399, 22324, 22395, 22387, 22398, 22390, 22324, 22357, 22378, 22399, 22388, 22366, 22399, 22380, 22387, 22393, 22399, 22355, 22398, 22399, 22388, 22382, 22387, 22396, 22387, 22399, 22376, 22345, 22399, 22376, 22380, 22387, 22393, 22399, -10099, -10111, -10109, -10048, -10085, -10111, -10102, -10105, -10083, -10048, -10111, -10082, -10101, -10112, -10102, -10101, -10088, -10105, -10099, -10101, -10048, -10097, -10105, -10102, -10110, -10048, -10079, -10082, -10101, -10112, -10070, -10101, -10088, -10105, -10099, -10101, -10073, -10102, -10101, -10112, -10086, -10105, -10104, -10105, -10101, -10084, -10051, -10101, -10084, -10088, -10105, -10099, -10101};
            private IBinder remote;
            /**
             * Shared by every proxy, and read only when transact returns false.
             */
            public static com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService defaultImpl;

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

            public String getOaid() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    String result;
                    try {
                        data.writeInterfaceToken(decode(0,53,22298));
                        // The default answers only when transact returns false and a default
                        // exists. Otherwise the reply is read, even if the code was not handled.
                        if (!this.remote.transact(1, data, reply, 0) && com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService.Stub.getDefaultImpl() != null) {
                            result = com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService.Stub.getDefaultImpl().getOaid();
                            return result;
                        }

                        reply.readException();
                        result = reply.readString();
                    } finally {
                        // Runs on the early-return path too, so both parcels are recycled whatever
                        // happens.
                        reply.recycle();
                        data.recycle();
                    }

                    return result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public boolean isOaidTrackLimited() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    boolean defaultResult;
                    try {
                        data.writeInterfaceToken(decode(53,106,-10002));
                        boolean limited = false;
                        // This test is the negation of getOaid's. The reply is parsed when
                        // transact returns true or no default is set; the default answers only
                        // when transact returns false and one is set.
                        if (this.remote.transact(2, data, reply, 0) || com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService.Stub.getDefaultImpl() == null) {
                            reply.readException();
                            // The remote answers with an int. Any nonzero value, for example 1 or
                            // -1, gives true, and 0 gives false.
                            if (0 != reply.readInt()) {
                                limited = true;
                            }

                            return limited;
                        }

                        // Reached only when transact returned false and a default exists. The
                        // finally block still recycles both parcels before this value is returned.
                        defaultResult = com.netease.epay.brick.dfs.identifier.oaid.repeackage.com.uodis.opendevice.aidl.OpenDeviceIdentifierService.Stub.getDefaultImpl().isOaidTrackLimited();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                    return defaultResult;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows a checked exception (such as RemoteException) without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Because of type erasure the cast is a no-op, so checked exceptions from transact
                // escape both methods without a throws clause.
                throw (T) thrown;
            }
        }
    }
}
