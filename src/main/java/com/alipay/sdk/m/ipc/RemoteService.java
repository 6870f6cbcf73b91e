/*
 * Declares a six-method Binder interface together with a stub and a proxy, so that a service in
 * one process can answer calls made from another. A caller gets a RemoteService through
 * RemoteServiceStub.asInterface, which returns the local object when the binder lives in the same
 * process and otherwise wraps the binder in a RemoteServiceProxy. Each proxy method writes an
 * interface token and any String argument into a Parcel, calls transact with a fixed code and
 * reads the reply. On the service side, onTransact checks the token, calls the real method and
 * writes the result back. Both sides must agree on the codes and the token strings, which are
 * decoded from separate tables.
 */
package com.alipay.sdk.m.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteService extends IInterface {

    /**
     * Boolean results cross the process boundary as ints: the stub writes 1 or 0, and the proxy
     * reads any non-zero value as true.
     */
    boolean isEnabled() throws RemoteException;

    String getVersion() throws RemoteException;

    String getPackageName() throws RemoteException;

    /**
     * getSignature, getConfig and isSupported each send one String argument after the token; the
     * other three methods send only the token.
     */
    String getSignature(String packageName) throws RemoteException;

    String getConfig(String param) throws RemoteException;

    boolean isSupported(String param) throws RemoteException;

    
    /**
     * Subclasses implement the six methods. The stub only routes incoming transactions to them and
     * acts as its own binder.
     */
    abstract class RemoteServiceStub extends Binder implements RemoteService {

    	 /**
    	  * These codes are the wire contract: the proxy sends them and onTransact switches on
    	  * them. Each must keep the same value on both sides and stay distinct from system codes
    	  * such as INTERFACE_TRANSACTION. Note that the numbering does not follow the order of the
    	  * interface methods.
    	  */
    	 public static final int TRANSACTION_getVersion = 1;
        public static final int TRANSACTION_getPackageName = 2;
        public static final int TRANSACTION_isEnabled = 3;
        public static final int TRANSACTION_getConfig = 4;
        public static final int TRANSACTION_getSignature = 5;
        public static final int TRANSACTION_isSupported = 6;

        /**
         * Holds four 42-character slices, each decoded with its own key: 0–41 for the
         * constructor's token, 42–83 for the lookup in asInterface, 84–125 for the descriptor in
         * onTransact, and 126–167 for DESCRIPTOR.
         */
        private static short[] stringTable = new short[] {7435, 7431, 7429, 7494, 7442, 7453, 7425, 7494, 7436, 7437, 7454, 7425, 7435, 7437, 7425, 7436, 7451, 7437, 7450, 7454, 7425, 7435, 7437, 7494, 7457, 7468, 7437, 7454, 7425, 7435, 7437, 7425, 7436, 7457, 7430, 7452, 7437, 7450, 7438, 7433, 7435, 7437,    
                2292,2296,2298, 2233,   2285,2274,2302,    2233,    2291,2290,2273,2302,            2292,2290,2302,2291, 2276,2290,2277,2273,2302,     2292,2290,   2233,    2270,2259,2290,2273,2302,        2292,2290,  2302,2291, 2270,2297,        2275,2290,2277,        2289,2294,2292,2290,        -9947,-9943,-9941,-9880,    -9924,-9933,-9937,    -9880,    -9950,-9949,-9936,-9937,        -9947,-9949,-9937,-9950, -9931,-9949,-9932,-9936,-9937,      -9947,-9949,    -9880,   -9969,-9982,-9949,-9936,-9937,       -9947,-9949,-9937,-9950, -9969,  -9944,   -9934,-9949,-9932,-9952,-9945,-9947,-9949,    9920, 9932, 9934, 9869,9945, 9942,9930,  9869, 9927, 9926,9941,9930,  9920,   9926, 9930, 9927, 9936, 9926, 9937,9941,9930,  9920,   9926, 9869,9962,9959,9926, 9941,9930,  9920,   9926, 9930, 9927,   9962,  9933,  9943, 9926, 9937,9925,9922, 9920, 9926, };

        // XOR-decodes the slice [from, to) of the string table
        private static String decodeString(int from, int to, int key) {
            char[] chars = new char[to - from];
            for (int i = 0; i < to - from; i++) {
                chars[i] = (char) (stringTable[from + i] ^ key);
            }
            return new String(chars);
        }

        /**
         * Decoded once when the class loads, from the last slice. The stub and proxy methods
         * decode their own strings on each call instead of reading this field.
         */
        public static String DESCRIPTOR = decodeString(126,168,9891);

        
        public RemoteServiceStub() {
        	 
            // Registering this object under the token lets queryLocalInterface return it directly
            // to callers in the same process. The token must match the one asInterface looks up;
            // otherwise same-process callers get a proxy instead.
            attachInterface(this, decodeString(0,42,7528));
        }

        
        
        public static RemoteService asInterface(IBinder binder) {
            // A null binder gives a null service, so callers must check the result.
            if (binder == null) {
                return null;
            }
            // The instanceof check guards against a local interface of another type registered
            // under the same token. Any binder that fails it, including every binder from another
            // process, is wrapped in a new proxy on each call.
            IInterface localInterface = binder.queryLocalInterface(decodeString(42,84,2199));
            if (localInterface != null && localInterface instanceof RemoteService) {
                return (RemoteService) localInterface;
            }
            return new RemoteServiceProxy(binder);
        }

        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Decoded again on every transaction. It is both the answer to INTERFACE_TRANSACTION
            // and the token every call must carry, so it has to match what the proxy writes.
            String descriptor = decodeString(84,126,-9914);
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_getVersion: {
                    // enforceInterface throws when the incoming token differs, so a call with the
                    // wrong token never reaches the method.
                    data.enforceInterface(descriptor);
                    String _result = getVersion();
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException first and then reads the value. Reversing the two would shift
                    // everything the proxy reads.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPackageName: {
                    data.enforceInterface(descriptor);
                    String _result = getPackageName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isEnabled: {
                    data.enforceInterface(descriptor);
                    boolean _result = isEnabled();
                    reply.writeNoException();
                    // Written as 1 for true and 0 for false; the same encoding is used for
                    // isSupported below.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getConfig: {
                    data.enforceInterface(descriptor);
                    // The argument is read right after the token, in the same order the proxy
                    // wrote it.
                    String param = data.readString();
                    String _result = this.getConfig(param);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSignature: {
                    data.enforceInterface(descriptor);
                    String packageName = data.readString();
                    String _result = this.getSignature(packageName);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isSupported: {
                    data.enforceInterface(descriptor);
                    String param = data.readString();
                    // A null param arrives as null if the proxy sent null, so implementations of
                    // isSupported must accept it.
                    boolean _result = this.isSupported(param);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Codes other than 1–6 and INTERFACE_TRANSACTION are left to Binder's own handling
            // rather than rejected here.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            // Same-process callers reach the implementation directly, with no parcels involved.
            return this;
        }

        
        /**
         * Holds a remote binder and turns each interface call into one transaction on it, waiting
         * for the reply before returning.
         */
        public static class RemoteServiceProxy implements RemoteService {
            /**
             * Set only by the constructor; asBinder returns it unchanged.
             */
            public IBinder remote;

            public RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            
            public String getDescriptor() {
                // Returns slice 252–293 of the proxy's table. The proxy methods do not call it and
                // pass their own slices to writeInterfaceToken instead.
                return decodeString(252,294,6305);
            }

            
            @Override
            public boolean isEnabled() throws RemoteException {
                // Both parcels come from Android's pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Every proxy method uses its own slice and key. Each decoded token must equal
                    // the stub's descriptor, or enforceInterface rejects the call.
                    data.writeInterfaceToken(decodeString(168,210,4838));
                    // Flags 0 makes the call wait until the service has replied.
                    remote.transact(TRANSACTION_isEnabled, data, reply, 0);
                    // readException rethrows an exception reported by the service before any
                    // result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            
            @Override
            public String getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // This slice is 0–41 of the proxy's own table, not the stub's. The two
                    // decodeString methods are separate, and each reads its own array.
                    data.writeInterfaceToken(decodeString(0,42,133));
                    remote.transact(TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            
            @Override
            public String getPackageName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(84,126,5626));
                    remote.transact(TRANSACTION_getPackageName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSignature(String param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(42,84,1131));
                    // The argument follows the token, matching the stub, which reads it right
                    // after enforceInterface. A null param is sent and received as null.
                    data.writeString(param);
                    remote.transact(TRANSACTION_getSignature, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getConfig(String param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(126,168,2785));
                    data.writeString(param);
                    // The code is 4 here while getSignature uses 5, so swapping the constants on
                    // one side would call the wrong method.
                    remote.transact(TRANSACTION_getConfig, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported(String param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(210,252,8975));
                    data.writeString(param);
                    remote.transact(TRANSACTION_isSupported, data, reply, 0);
                    reply.readException();
                    // Any non-zero int counts as true, which matches the 1 the stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            /**
             * Holds seven 42-character slices, one per token: 0 getVersion, 42 getSignature, 84
             * getPackageName, 126 getConfig, 168 isEnabled, 210 isSupported and 252 getDescriptor.
             * This order differs from the order of the methods, so adjust the offsets with care.
             */
            private static short[] stringTable = new short[] {
            	       230,234,232,171,255,240,236,171,225,224,243,236,230,224,236,225,246,224,247,243,236,230,224,171,204, 193, 224,  243,  236,  230,  224,  236,  225,  204,235,  241,  224 , 247,  227,  228,   230,  224,
                    1032,1028,1030,1093,1041,1054,1026,1093,1039,1038,1053,1026,1032,1038,1026,1039,1048,1038,1049,1053,1026,1032,1038,1093,1058,1071,1038,1053,1026,1032,1038,1026,1039,1058,1029,1055,1038,1049,1037,1034,1032,1038,
                    5529,5525,5527,5588,5504,5519,5523,5588, 5534,5535,5516,5523,5529,5535,5523,5534,5513,5535,5512,5516,5523,5529,5535,5588,5555,5566,5535,5516,5523,5529,5535,5523,5534,5555,5524,5518,5535,5512,5532,5531,5529,5535,
                    2690,2702,2700,2767,2715,2708,2696,2767, 2693,2692,2711,2696,2690,2692,2696,2693,2706,2692,2707,2711,2696,2690,2692,2767,2728,2725,2692,2711,2696,2690, 2692,2696,2693,2728,2703,2709, 2692,2707,2695,2688,2690,2692,
                    4741,4745,4747,4808,4764,4755,4751,4808,  4738,4739,4752,4751,4741,4739,4751,4738,4757,4739,4756,4752,4751,4741,4739,4808,4783,4770,4739,4752,4751,4741,4739,4751,4738,4783,4744,4754,4739,4756,4736,4743,4741,4739,
                    9068,9056,9058,8993,9077,9082,9062,8993, 9067,9066,9081,9062,9068,9066,9062,9067,9084,9066,9085,9081,9062,9068,9066,8993,9030,9035,9066,9081,9062,9068,9066,9062,9067,9030,9057,9083,9066,9085,9065,9070,9068,9066,
                    6338,6350,6348,6287,6363,6356,6344,6287, 6341,6340,6359,6344,6338,6340,6344,6341,6354,6340,6355,6359,6344,6338,6340,6287,6376,6373,6340,6359,6344,6338,6340,6344,6341,6376,6351,6357,6340,6355,6343,6336,6338,6340 };

            // XOR-decodes the slice [from, to) of the string table
            private static String decodeString(int from, int to, int key) {
                char[] chars = new char[to - from];
                for (int i = 0; i < to - from; i++) {
                    chars[i] = (char) (stringTable[from + i] ^ key);
                }
                return new String(chars);
            }
        }
    }
}
