/*
 * Fetches an identifier from a remote service through raw Binder transactions. getId binds by
 * action and explicit package, blocks on IdServiceConnection until the binder arrives or five
 * seconds pass, wraps the binder in IdServiceProxy, reads the string reply, and always unbinds.
 * The connection object is single-use; its queue hands the binder from the bind callback to the
 * waiting caller.
 */
package com.alipay.sdk.m.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.sdk.m.ids.IdProvider;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ServiceIdProvider implements IdProvider {

    private static short[] encryptedChars = {7438, 7426, 7424, 7491, 7448, 7426, 7433, 7428, 7454, 7491, 7426, 7453, 7432, 7427, 7433, 7432, 7451, 7428, 7438, 7432, 7491, 7458, 7485, 7464, 7459, 7460, 7465, 7486, 7474, 7486, 7464, 7487, 7483, 7460, 7470, 7464, 1518, 1506, 1504, 1443, 1509, 1528, 1516, 1530, 1512, 1508, 1443, 1509, 1530, 1508, 1513, 4398, 4386, 4384, 4451, 4408, 4386, 4393, 4388, 4414, 4451, 4386, 4413, 4392, 4387, 4393, 4392, 4411, 4388, 4398, 4392, 4451, 4396, 4388, 4393, 4385, 4451, 4354, 4413, 4392, 4387, 4361, 4392, 4411, 4388, 4398, 4392, 4356, 4393, 4392, 4387, 4409, 4388, 4395, 4388, 4392, 4415, 4382, 4392, 4415, 4411, 4388, 4398, 4392 };

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Transaction codes are offsets from FIRST_CALL_TRANSACTION and must match the order the
     * remote service assigns: offset 0 reads the id, offset 1 reads the enabled flag.
     */
    public static final int TRANSACTION_GET_ID = (IBinder.FIRST_CALL_TRANSACTION + 0);
    public static final int TRANSACTION_IS_ENABLED = (IBinder.FIRST_CALL_TRANSACTION + 1);

    /**
     * Decoded at class load. The proxy decodes its own interface token separately when each
     * transaction is built.
     */
    public static String SERVICE_DESCRIPTOR = decrypt(51, 104, 4429);

    @Override
    public String getId(Context context) {
        IdServiceConnection conn = new IdServiceConnection();
        Intent intent = new Intent(decrypt(0, 36, 7533));
        intent.setPackage(decrypt(36, 51, 1421));
        // If bindService returns false, the method goes straight to null and has nothing to
        // unbind.
        if (context.bindService((intent), conn, Context.BIND_AUTO_CREATE)) {
            try {
                // If no binder arrives in time this is null. Any exception from the wait or from
                // the proxy is swallowed and null is returned, and the finally block still
                // unbinds.
                IBinder binder = conn.awaitBinder();
                IdServiceProxy proxy = new IdServiceProxy(binder);
                return proxy.readId();
            } catch (Exception ignored) {
            } finally {
                context.unbindService(conn);
            }
        }
        return null;
    }

    /**
     * Bridges the asynchronous bind callback to the synchronous caller through an unbounded
     * blocking queue.
     */
    public static final class IdServiceConnection implements ServiceConnection {
        public boolean connected = false;
        public final LinkedBlockingQueue<IBinder> binderQueue;

        public IdServiceConnection() {
            this.binderQueue = new LinkedBlockingQueue<IBinder>();
        }

        /**
         * Can be used once per instance; the connected flag makes a second call throw
         * IllegalStateException. Waits at most five seconds and returns null on timeout.
         */
        public IBinder awaitBinder() throws InterruptedException {
            if (connected) {
                throw new IllegalStateException();
            }
            connected = true;
            return binderQueue.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException ignored) {
            }
        }

        /**
         * Disconnects are ignored because getId unbinds on its own once it has a result or has
         * given up.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Client for the remote interface. Each call writes the interface token, makes a synchronous
     * transaction (flags 0) and unpacks the reply.
     */
    public final static class IdServiceProxy implements IInterface {

        private static short[] encryptedChars = {8009, 8005, 8007, 7940, 8031, 8005, 8014, 8003, 8025, 7940, 8005, 8026, 8015, 8004, 8014, 8015, 8028, 8003, 8009, 8015, 7940, 8011, 8003, 8014, 8006, 7940, 8037, 8026, 8015, 8004, 8046, 8015, 8028, 8003, 8009, 8015, 8035, 8014, 8015, 8004, 8030, 8003, 8012, 8003, 8015, 8024, 8057, 8015, 8024, 8028, 8003, 8009, 8015, 8758, 8762, 8760, 8827, 8736, 8762, 8753, 8764, 8742, 8827, 8762, 8741, 8752, 8763, 8753, 8752, 8739, 8764, 8758, 8752, 8827, 8756, 8764, 8753, 8761, 8827, 8730, 8741, 8752, 8763, 8721, 8752, 8739, 8764, 8758, 8752, 8732, 8753, 8752, 8763, 8737, 8764, 8755, 8764, 8752, 8743, 8710, 8752, 8743, 8739, 8764, 8758, 8752 };

        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encryptedChars[start + i] ^ key);
            }
            return new String(chars);
        }

        public IBinder remote;

        public IdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String readId() throws RemoteException {
            String id;
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            try {
                // The token must match the descriptor the remote service checks, or the service
                // rejects the call.
                data.writeInterfaceToken(decrypt(0, 53, 7978));
                remote.transact(TRANSACTION_GET_ID, data, reply, 0);
                // Rethrows any exception the service wrote before the payload, so the string is
                // read only on success. Both parcels are recycled in finally even when transact
                // throws.
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public boolean readEnabled() throws RemoteException {
            boolean enabled;
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(decrypt(53, 106, 8789));
                remote.transact(TRANSACTION_IS_ENABLED, data, reply, 0);
                reply.readException();
                // The service encodes the flag as an int, and any non-zero value means enabled.
                enabled = (0 != reply.readInt());
            } finally {
                reply.recycle();
                data.recycle();
            }
            return enabled;
        }
    }
}
