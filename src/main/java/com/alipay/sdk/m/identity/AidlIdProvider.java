/*
 * Obtains an identifier by binding to a service named by an explicit decoded package and class
 * name, waiting up to five seconds for its binder, and calling getId through the AidlClient stub.
 * It follows the same bind, wait, call and unbind sequence as ServiceIdProvider, with its own
 * single-use connection class.
 */
package com.alipay.sdk.m.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.sdk.m.aidl.AidlClient;
import com.alipay.sdk.m.ids.IdProvider;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AidlIdProvider implements IdProvider {

    private static short[] encryptedChars = {7747, 7759, 7757, 7694, 7763, 7745, 7757, 7763, 7765, 7758, 7751, 7694, 7745, 7758, 7748, 7762, 7759, 7753, 7748, 7694, 7748, 7749, 7766, 7753, 7747, 7749, 7753, 7748, 7763, 7749, 7762, 7766, 7753, 7747, 7749, 7850, 7846, 7844, 7911, 7866, 7848, 7844, 7866, 7868, 7847, 7854, 7911, 7848, 7847, 7853, 7867, 7846, 7840, 7853, 7911, 7853, 7852, 7871, 7840, 7850, 7852, 7840, 7853, 7866, 7852, 7867, 7871, 7840, 7850, 7852, 7911, 7821, 7852, 7871, 7840, 7850, 7852, 7808, 7853, 7834, 7852, 7867, 7871, 7840, 7850, 7852};

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public String getId(Context context) {
        IdServiceConnection conn = new IdServiceConnection();
        Intent intent = new Intent();
        // setClassName targets one component directly, so the service is not resolved by action.
        intent.setClassName((decrypt(0, 35, 7712)), (decrypt(35, 86, 7881)));
        // If bindService returns false, nothing was bound, so null is returned without unbinding.
        if (context.bindService((intent), conn, Context.BIND_AUTO_CREATE)) {
            try {
                // Any exception from the wait or from the remote call is swallowed and yields
                // null. The unbind in finally runs on every path after a successful bind.
                IBinder binder = conn.awaitBinder();
                return AidlClient.Stub.asInterface(binder).getId();
            } catch (Exception ignored) {
            } finally {
                context.unbindService(conn);
            }
        }
        return null;
    }

    /**
     * The bind callback puts the binder into an unbounded queue and awaitBinder takes it out,
     * which lets a blocking caller receive an asynchronous result.
     */
    public static final class IdServiceConnection implements ServiceConnection {
        public boolean connected = false;
        public final LinkedBlockingQueue<IBinder> binderQueue;

        public IdServiceConnection() {
            this.binderQueue = new LinkedBlockingQueue<IBinder>();
        }

        /**
         * Can be used once per instance; a second call throws IllegalStateException. Returns null
         * if no binder arrives within five seconds.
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

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
