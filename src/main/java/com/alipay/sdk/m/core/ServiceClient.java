/*
 * Fetches an identifier string for a given key from a remote bound service, through the one
 * instance held in Holder. getIdentifier runs under the instance lock. On first use it binds the
 * service and waits up to three seconds for onServiceConnected to publish the binder and notify
 * lock, then calls fetchFromService. fetchFromService caches the caller's package name and a
 * lowercase hex digest of its first signing certificate, and passes both with the key to the
 * remote queryInfo call. Any failure ends in an empty string rather than an exception, and
 * isPackageInstalled is a separate package-manager check.
 */
package com.alipay.sdk.m.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Client of the remote info service.
 */
public class ServiceClient {
    /**
     * Character table read only through decode; each call picks its own range and key, so
     * different ranges use different keys.
     */
    private static short[] encoded = {110, 98, 96, 35, 101, 104, 116, 121, 108, 125, 35, 98, 125, 104, 99, 100, 105, 9752,
            9748, 9750, 9813, 9747, 9758, 9730, 9743, 9754, 9739, 9813, 9748, 9739, 9758, 9749, 9746, 9759, 9813, 9778,
            9759, 9758, 9749, 9743, 9746, 9757, 9730, 9768, 9758, 9737, 9741, 9746, 9752, 9758, 9330, 9328, 9319, 9338,
            9340, 9341, 9277, 9328, 9340, 9342, 9277, 9339, 9334, 9322, 9319, 9330, 9315, 9277, 9340, 9315, 9334, 9341,
            9338, 9335, 9277, 9308, 9283, 9302, 9309, 9292, 9306, 9303, 9292, 9280, 9302, 9281, 9285, 9306, 9296, 9302,
            8478, 8508, 8499, 8499, 8498, 8489, 8573, 8495, 8488, 8499, 8573, 8498, 8499, 8573, 8464, 8508, 8500, 8499,
            8457, 8501, 8495, 8504, 8508, 8505, 1471, 1459, 1457, 1522, 1460, 1465, 1445, 1448, 1469, 1452, 1522, 1459,
            1452, 1465, 1458, 1461, 1464, 4587, 4592, 4601, 4489};

    // service
    public IInfoService service = null;
    /**
     * Filled on the first fetchFromService call; null or empty means it has not been filled yet.
     */
    public String packageName = null;
    /**
     * Stays null if the signature lookup or digest fails, and the isEmpty check below then retries
     * it on the next fetch.
     */
    public String signatureHash = null;
    /**
     * Monitor used only to hand the connection event from onServiceConnected to the thread waiting
     * in getIdentifier.
     */
    public final Object lock = new Object();

    // ServiceConnection
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder serv) {
            // Assigned before the notify, so the waiting thread, which reacquires lock on waking,
            // sees the new binder.
            service = IInfoService.Stub.asInterface(serv);

            synchronized (lock) {
                // notify is enough because getIdentifier holds the instance lock while waiting, so
                // at most one thread waits here.
                lock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing it makes the next getIdentifier call bind again instead of using a dead
            // binder.
            service = null;
        }
    };

    /**
     * get identifier
     *
     * @param context context
     * @param key     key
     * @return value
     */
    public String getIdentifier(Context context, String key) {
        // Serializes callers so only one bind-and-wait runs at a time; a second caller blocks here
        // until the first returns.
        synchronized (this) {
            // The wait below would stall the UI thread, so calls from the main looper fail at once
            // with IllegalStateException.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException(decode(90, 114, 8541));
            }

            // has connected
            if (service != null) {
                try {
                    // A RemoteException is only printed; the call then falls through to return ""
                    // and does not bind again.
                    return fetchFromService(context, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(decode(0, 17, 13), decode(17, 50, 9851)));
                intent.setAction(decode(50, 90, 9235));
                // If bindService returns false the wait is skipped, service stays null and the
                // call returns "".
                if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    synchronized (lock) {
                        try {
                            // Waits at most 3000 ms and wakes early on the notify; a connection
                            // that arrives later still leaves this call returning "", but the next
                            // call finds service set.
                            lock.wait(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (service != null) {
                    try {
                        return fetchFromService(context, key);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Common result for every failed path: bind refused, timeout, or remote error.
            return "";
        }
    }

    public boolean isPackageInstalled(Context context) {
        try {
            // Looks up a fixed package with no flags; a missing package throws
            // NameNotFoundException, handled below as false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(decode(114, 131, 1500), 0);
            // From API 28 getLongVersionCode replaces the int versionCode; both branches require a
            // version of at least 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
            } else {
                return packageInfo != null && packageInfo.versionCode >= 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    // fetch from service
    public final String fetchFromService(Context context, String key) throws RemoteException {

        // packageName, signatureHash
        if (TextUtils.isEmpty(packageName)) {
            // Taken from the first context seen; later calls reuse it even if they pass a
            // different context.
            packageName = context.getPackageName();
        }

        if (TextUtils.isEmpty(signatureHash)) {
            String hash = null;

            // signatures
            Signature[] signatures = null;
            try {
                // GET_SIGNATURES fills info.signatures; only the first entry is digested below.
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // hex digest of the first signature
            if (signatures != null && signatures.length > 0) {
                Signature signature = signatures[0];
                // If the platform does not support the algorithm named here,
                // NoSuchAlgorithmException leaves hash null.
                String algorithm = decode(131, 135, 4536);
                byte[] bytes = signature.toByteArray();
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                    if (messageDigest != null) {
                        byte[] digest = messageDigest.digest(bytes);

                        StringBuilder sb = new StringBuilder();
                        for (byte b : digest) {
                            // The mask drops sign extension, so byte -1 becomes 255.
                            int v = b & 0xFF;
                            // Setting bit 8 forces three hex digits, e.g. 0x0A becomes 0x10A,
                            // "10a", and substring(1, 3) gives the zero-padded "0a".
                            v |= 0x100;

                            String hex = Integer.toHexString(v);
                            hex = hex.substring(1, 3);
                            sb.append(hex);
                        }
                        hash = sb.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            // signatureHash
            signatureHash = hash;
        }

        // queryInfo from service
        String identifier = ((IInfoService.Stub.Proxy) service).queryInfo(packageName, signatureHash, key);
        // A null or empty reply is turned into "".
        return TextUtils.isEmpty(identifier) ? "" : identifier;
    }

    // decodes the XOR-encoded range [start, end) of encoded
    private static String decode(int start, int end, int key) {
        // The range is half-open, so decode(0, 17, 13) XORs entries 0 to 16 with 13 and returns 17
        // chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Private, so Holder.INSTANCE is the only instance.
     */
    private ServiceClient() {
    }

    // instance class holder
    public static class Holder {
        /**
         * Created when Holder is first accessed, and class initialization makes that creation
         * thread-safe.
         */
        public static final ServiceClient INSTANCE = new ServiceClient();
    }
}
