/*
 * Carries one string between processes over Binder, laid out as AIDL would generate it.
 * Stub.asInterface returns the Stub subclass itself when it lives in the same process, and
 * otherwise wraps the remote IBinder in a Proxy. Proxy.call writes an interface token and the
 * string into a Parcel and transacts synchronously. Stub.onTransact on the receiving side checks
 * the token, reads the string, runs the subclass's call and writes an empty success reply, which
 * Proxy then checks for a rethrown exception.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {
    /**
     * Subclasses supply call, and an instance is handed out as the IBinder that remote callers
     * wrap in a Proxy.
     */
    abstract class Stub extends Binder implements IRemoteCallback {

        /**
         * Both sides must use this code for call because onTransact dispatches on it. A further
         * method would take FIRST_CALL_TRANSACTION + 1.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION + 0;
        private static short encodedStrings[] = {7350, 7354, 7352, 7419, 7355, 7344, 7329, 7344, 7348, 7334, 7344, 7419, 7355, 7329, 7328, 7355, 7356, 7334, 7345, 7358, 7419, 7352, 7354, 7345, 7328, 7353, 7344, 7334, 7419, 7355, 7346, 7330, 7344, 7351, 7331, 7356, 7344, 7330, 7346, 7344, 7355, 7344, 7335, 7348, 7353, 7419, 7324, 7303, 7344, 7352, 7354, 7329, 7344, 7318, 7348, 7353, 7353, 7351, 7348, 7350, 7358, 15523, 15535, 15533, 15598, 15534, 15525, 15540, 15525, 15521, 15539, 15525, 15598, 15534, 15540, 15541, 15534, 15529, 15539, 15524, 15531, 15598, 15533, 15535, 15524, 15541, 15532, 15525, 15539, 15598, 15534, 15527, 15543, 15525, 15522, 15542, 15529, 15525, 15543, 15527, 15525, 15534, 15525, 15538, 15521, 15532, 15598, 15497, 15506, 15525, 15533, 15535, 15540, 15525, 15491, 15521, 15532, 15532, 15522, 15521, 15523, 15531, -14232, -14236, -14234, -14299, -14235, -14226, -14209, -14226, -14230, -14216, -14226, -14299, -14235, -14209, -14210, -14235, -14238, -14216, -14225, -14240, -14299, -14234, -14236, -14225, -14210, -14233, -14226, -14216, -14299, -14235, -14228, -14212, -14226, -14231, -14211, -14238, -14226, -14212, -14228, -14226, -14235, -14226, -14215, -14230, -14233, -14299, -14270, -14247, -14226, -14234, -14236, -14209, -14226, -14264, -14230, -14233, -14233, -14231, -14230, -14232, -14240, -17631, -17619, -17617, -17556, -17620, -17625, -17610, -17625, -17629, -17615, -17625, -17556, -17620, -17610, -17609, -17620, -17621, -17615, -17626, -17623, -17556, -17617, -17619, -17626, -17609, -17618, -17625, -17615, -17556, -17620, -17627, -17611, -17625, -17632, -17612, -17621, -17625, -17611, -17627, -17625, -17620, -17625, -17616, -17629, -17618, -17556, -17653, -17648, -17625, -17617, -17619, -17610, -17625, -17663, -17629, -17618, -17618, -17632, -17629, -17631, -17623};
        private static String DESCRIPTOR = decodeString(183, 244, -17598);


        public Stub() {
            // Registering under a descriptor lets queryLocalInterface in the same process return
            // this object, so local callers skip parceling.
            this.attachInterface(this, decodeString(0,61,7381));
        }

        public static IRemoteCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was attached under the same descriptor. For a remote binder it returns null, and the
            // Proxy path below is taken.
            IInterface iIn = binder.queryLocalInterface(decodeString(61,122,15552));
            if (iIn != null && iIn instanceof IRemoteCallback) {
                return (IRemoteCallback) iIn;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = decodeString(122,183,-14325);
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;

                case TRANSACTION_call:
                    // Throws SecurityException if the caller's token does not match, so Proxy.call
                    // must write the matching descriptor before its arguments.
                    data.enforceInterface(descriptor);
                    // Arguments are read in the order Proxy.call wrote them: a single string,
                    // which may be null.
                    this.call(data.readString());
                    // Proxy.call reads this back with readException. If call throws, onTransact is
                    // left before this line.
                    reply.writeNoException();
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteCallback {

            private static short encodedStrings[] = {26778, 26774, 26772, 26839, 26775, 26780, 26765, 26780, 26776, 26762, 26780, 26839, 26775, 26765, 26764, 26775, 26768, 26762, 26781, 26770, 26839, 26772, 26774, 26781, 26764, 26773, 26780, 26762, 26839, 26775, 26782, 26766, 26780, 26779, 26767, 26768, 26780, 26766, 26782, 26780, 26775, 26780, 26763, 26776, 26773, 26839, 26800, 26795, 26780, 26772, 26774, 26765, 26780, 26810, 26776, 26773, 26773, 26779, 26776, 26778, 26770, -25762, -25774, -25776, -25837, -25773, -25768, -25783, -25768, -25764, -25778, -25768, -25837, -25773, -25783, -25784, -25773, -25772, -25778, -25767, -25770, -25837, -25776, -25774, -25767, -25784, -25775, -25768, -25778, -25837, -25773, -25766, -25782, -25768, -25761, -25781, -25772, -25768, -25782, -25766, -25768, -25773, -25768, -25777, -25764, -25775, -25837, -25740, -25745, -25768, -25776, -25774, -25783, -25768, -25730, -25764, -25775, -25775, -25761, -25764, -25762, -25770};

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return decodeString(61,122,-25795);
            }


            @Override
            public void call(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first, because Stub.onTransact checks it with
                    // enforceInterface before reading the string.
                    _data.writeInterfaceToken(decodeString(0,61,26873));
                    _data.writeString(json);
                    // Flags 0 make this a two-way call that blocks until the receiving side has
                    // returned.
                    mRemote.transact(TRANSACTION_call, _data, _reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply. After
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Runs even if transact or readException throws, returning both parcels to the
                    // pool. Neither parcel may be touched after recycling.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Decodes the XOR-encoded entries from offset up to (not including) length with the given key
            private static String decodeString(int offset, int length, int key){
                // The second argument is an exclusive end index, so decodeString(61,122,...)
                // builds 122 - 61 = 61 characters from entries 61 to 121.
                char[] res = new char[length-offset];
                for(int i=0;i<length-offset;i++){
                    res[i] = (char)(encodedStrings[offset+i]^key);
                }
                return new String(res);
            }
        }

        // Decodes the XOR-encoded entries from offset up to (not including) length with the given key
        private static String decodeString(int offset, int length, int key){
            char[] res = new char[length-offset];
            for(int i=0;i<length-offset;i++){
                res[i] = (char)(encodedStrings[offset+i]^key);
            }
            return new String(res);
        }
    }

    /**
     * Receives the string sent by the caller. On a Proxy it throws RemoteException when the
     * transaction fails.
     */
    void call(String json) throws RemoteException;

}
