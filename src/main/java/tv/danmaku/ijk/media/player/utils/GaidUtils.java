/*
 * Obtains an identifier by two routes and keeps it in a static field and in SPUtils storage. The
 * first route reflectively calls a client class. The second binds a service found by Intent, then
 * reads over its binder. Both routes end in doWhenGaidReady, which stores the value and fires
 * every registered Callback once. initGaid and the AsyncTask path start a lookup when nothing is
 * cached. getCachedGaid(Context, Callback) returns whatever is cached now and starts at most one
 * background lookup per process. Every literal is rebuilt at run time by XOR-decoding ranges of
 * encodedChars.
 */
package tv.danmaku.ijk.media.player.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class GaidUtils extends AsyncTask<Context, Void, Void> {

    /**
     * One table shared by all the decodeString calls of the outer class; each call uses its own
     * index range and XOR key.
     */
    private static short[] encodedChars = {-12783, -12781, -12783, -12774, -12777, -12718, -12779, -12781, -12773, -12778, -12718, -8467, -8501, -8509, -8498, -8449, -8482, -8509, -8506, -8487, -11539, -11541, -11549, -11538, -11563, -11543, -11541, -11543, -11550, -11537, -11538, 19127, 19121, 19129, 19124, 19087, 19123, 19121, 19123, 19128, 19125, 19124, 11695, 11700, 11672, 11699, 11700, 11710, 11657, 11711, 11688, 11692, 11699, 11705, 11711, 11770, 11675, 11710, 11692, 11711, 11688, 11694, 11699, 11689, 11699, 11700, 11709, 11667, 11700, 11694, 11711, 11688, 11708, 11707, 11705, 11711, 11770, 11709, 11711, 11694, 11667, 11710, 16150, 16176, 16184, 16181, 16132, 16165, 16184, 16189, 16162, 16333, 16335, 16350, 16266, 16364, 16344, 16325, 16327, 16266, 16360, 16323, 16324, 16334, 16266, 16377, 16335, 16344, 16348, 16323, 16329, 16335, 6878, 6866, 6864, 6803, 6874, 6866, 6866, 6874, 6865, 6872, 6803, 6876, 6867, 6873, 6863, 6866, 6868, 6873, 6803, 6874, 6864, 6862, 6803, 6876, 6873, 6862, 6803, 6868, 6873, 6872, 6867, 6857, 6868, 6875, 6868, 6872, 6863, 6803, 6862, 6872, 6863, 6859, 6868, 6878, 6872, 6803, 6894, 6889, 6908, 6895, 6889, 10744, 10740, 10742, 10677, 10748, 10740, 10740, 10748, 10743, 10750, 10677, 10746, 10741, 10751, 10729, 10740, 10738, 10751, 10677, 10748, 10742, 10728, 7748, 7750, 7767, 7781, 7761, 7756, 7758, 7777, 7754, 7757, 7751, 7792, 7750, 7761, 7765, 7754, 7744, 7750, 7683, 7778, 7751, 7765, 7750, 7761, 7767, 7754, 7760, 7754, 7757, 7748, 7786, 7757, 7767, 7750, 7761, 7749, 7746, 7744, 7750, 7683, 7748, 7750, 7767, 7786, 7751, 15237, 15239, 15254, 15268, 15248, 15245, 15247, 15264, 15243, 15244, 15238, 15281, 15239, 15248, 15252, 15243, 15233, 15239, -27097, -27135, -27127, -27132, -27083, -27116, -27127, -27124, -27117, -30730, -30732, -30747, -30799, -30761, -30749, -30722, -30724, -30799, -30751, -30723, -30736, -30744, -30799, -30750, -30732, -30749, -30745, -30728, -30734, -30732, -30799, -30750, -30747, -30736, -30749, -30747, -31297, -31309, -31311, -31246, -31301, -31309, -31309, -31301, -31312, -31303, -31246, -31299, -31310, -31304, -31314, -31309, -31307, -31304, -31246, -31301, -31311, -31313, -31246, -31299, -31304, -31313, -31246, -31307, -31304, -31303, -31310, -31320, -31307, -31302, -31307, -31303, -31314, -31246, -31331, -31304, -31318, -31303, -31314, -31320, -31307, -31313, -31307, -31310, -31301, -31339, -31304, -31329, -31312, -31307, -31303, -31310, -31320, -22663, -22661, -22678, -22689, -22662, -22680, -22661, -22676, -22678, -22665, -22675, -22665, -22672, -22663, -22697, -22662, -22697, -22672, -22664, -22671, -30662, -30666, -30668, -30601, -30658, -30666, -30666, -30658, -30667, -30660, -30601, -30664, -30665, -30659, -30677, -30666, -30672, -30659, -30601, -30658, -30668, -30678, -30601, -30664, -30659, -30678, -30601, -30672, -30659, -30660, -30665, -30675, -30672, -30657, -30672, -30660, -30677, -30601, -30696, -30659, -30673, -30660, -30677, -30675, -30672, -30678, -30672, -30665, -30658, -30704, -30659, -30694, -30667, -30672, -30660, -30665, -30675, -30595, -30704, -30665, -30657, -30666, -31300, -31298, -31313, -31342, -31297, -31978, -31977, -31995, -31890, -31877, -24859, -24833, -24896, -24859, -24863, -24859, -24840, -24883, -24856, -24872, -24834, -24851, -24849, -24857, -24859, -24862, -24853, -24887, -24862, -24851, -24850, -24864, -24855, -24856, -32515, -32528, -32594, -27696, -27681, -27696, -27748, -27751, -27747, -27751, -27772, -27702, -23329, -23335, -23343, -23332, -23400, -23340, -23343, -23339, -23343, -23348, -23331, -23332, -28703, -28701, -28686, -28736, -28684, -28695, -28693, -28714, -28694, -28697, -28673, -28715, -28701, -28684, -28688, -28689, -28699, -28701, -28731, -28694, -28689, -28701, -28696, -28686, -3339, -3335, -3333, -3400, -3337, -3336, -3342, -3356, -3335, -3329, -3342, -3400, -3360, -3341, -3336, -3342, -3329, -3336, -3343, -2925, -2913, -2915, -2850, -2921, -2913, -2913, -2921, -2916, -2923, -2850, -2927, -2914, -2924, -2942, -2913, -2919, -2924, -2850, -2921, -2915, -2941, -9554, -9592, -9600, -9587, -9540, -9571, -9600, -9595, -9574, -7690, -7684, -7710, -7759, -7711, -7686, -7690, -7720, -7681, -7689, -7682, -7765, -7759, -5637, -5647, -5649, -5700, -5635, -5652, -5652, -5675, -5646, -5638, -5645, -5722, -5700, -6115, -6118, -6143, -6116, -6133, -6066, -6114, -6139, -6135, -6105, -6144, -6136, -6143, -6060, -6066, -3279, -3274, -3283, -3280, -3289, -3230, -3293, -3278, -3278, -3317, -3284, -3292, -3283, -3208, -3230, -5656, -5696, -5696, -5688, -5693, -5686, -5745, -5633, -5693, -5682, -5674, -5745, -5668, -5686, -5667, -5671, -5690, -5684, -5686, -5668, -5745, -5690, -5668, -5745, -5694, -5690, -5668, -5668, -5690, -5695, -5688, -5759, 10741, 10739, 10747, 10742, 10701, 10737, 10739, 10737, 10746, 10743, 10742, 22524, 22490, 22482, 22495, 22510, 22479, 22482, 22487, 22472};
    /**
     * Set once by the first getCachedGaid(Context, Callback) call that finds no value, and never
     * reset, so that path starts only one lookup thread per process.
     */
    private static boolean inited;
    public interface Callback {
        public void done(String gaid);
    }

    /**
     * In-memory copy of the value; null until it is loaded from storage or found by a lookup.
     */
    private static String GaidId;
    private static String KEY_GAID_CACHED = decodeString(643, 654, 10642);
    private static String TAG = decodeString(654, 663, 22459);
    /**
     * Callbacks waiting for the value. A HashSet, so registering the same callback twice makes it
     * fire only once.
     */
    private static HashSet<Callback> sCallbackSet = new HashSet<Callback>();

    public static void initGaid(Context context) {
        if (getCachedGaid() == null) {
            requestGaid(context);
        }
    }


    private static void requestGaid(Context context) {
        GaidUtils task = new GaidUtils();
        // On the main thread, execute moves the work to a background thread. On any other thread,
        // doInBackground is called directly and runs synchronously on the caller's thread.
        if (isOnUiThread()) {
            task.execute(context);
        } else {
            task.doInBackground(context);
        }
    }

    public static boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void cacheGaid(String gaid) {
        Log.i(decodeString(11, 20, -8534), decodeString(0, 11, -12686) + gaid);
        GaidId = gaid;
        // The value is persisted, so later processes find it through getCachedGaid() without a new
        // lookup.
        SPUtils.setSwicherString(decodeString(20, 31, -11638), gaid);
    }

    private static void doWhenGaidReady(Context context, String gaid) {
        cacheGaid(gaid);
        // Taking and clearing the set before notifying makes each callback fire at most once;
        // callbacks added later wait for the next doWhenGaidReady.
        HashSet<Callback> callbacks;
        synchronized (sCallbackSet) {
            callbacks = new HashSet<Callback>(sCallbackSet);
            sCallbackSet.clear();
        }
        Iterator<Callback> it = callbacks.iterator();
        while (it.hasNext()) {
            Callback callback = it.next();
            if (callback != null) {
                callback.done(gaid);
            }
        }
    }

    private static String getCachedGaid() {
        if (GaidId == null) {
            // The default of null keeps GaidId null when nothing is stored, so the next call tries
            // storage again.
            GaidId = SPUtils.getSwitcherValueString(decodeString(31, 42, 19152), null);
        }
        return GaidId;
    }

    /**
     * Returns immediately with the current cached value, which may be null or empty. A callback
     * registered here is called later from the lookup thread once a value arrives.
     */
    static String getCachedGaid(final Context context, Callback callback) {
        String gaid;
        synchronized (sCallbackSet) {
            gaid = getCachedGaid();
            if (callback != null && StringUtil.isNullOrEmpty(gaid)) {
                sCallbackSet.add(callback);
            }
        }
        // When a value is already cached, no lookup starts and the callback is not registered,
        // since the value is returned directly.
        if (StringUtil.isNullOrEmpty(gaid)) {
            if (!inited) {
                inited = true;
                new Thread(new Runnable() {
                    public void run() {
                        // The binding route runs only when the reflective route yields null or an
                        // empty string.
                        if (TextUtils.isEmpty(getFromPlayServiceClient(context))) {
                            getFromBindService(context);
                        }
                    }
                }).start();
            }
        }
        return gaid;
    }

    static boolean hasInstalledGooglePlayServices(Context ctx) {
        String PACKAGE_NAME2 = decodeString(505, 524, -3434);
        String PACKAGE_NAME = decodeString(524, 546, -2832);
        String TAG = decodeString(546, 555, -9495);
        boolean hasInstalledGooglePlayServices = false;
        // The result is true only if all four package and application lookups succeed. Any
        // Throwable, such as a missing package, gives false.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(PACKAGE_NAME, 0);
            Log.i(TAG, decodeString(555, 568, -7791) + packageInfo);
            ApplicationInfo ai = pm.getApplicationInfo(PACKAGE_NAME, 0);
            Log.i(TAG, decodeString(568, 581, -5732) + ai);
            packageInfo = pm.getPackageInfo(PACKAGE_NAME2, 0);
            Log.i(TAG, decodeString(581, 596, -6034) + packageInfo);
            ai = pm.getApplicationInfo(PACKAGE_NAME2, 0);
            Log.i(TAG, decodeString(596, 611, -3262) + ai);
            hasInstalledGooglePlayServices = true;
        } catch (Throwable x) {
            Log.d(TAG, decodeString(611, 643, -5713));
        }
        return hasInstalledGooglePlayServices;
    }

    /**
     * Reflectively calls a static factory that takes the Context, then two no-argument methods on
     * the returned object: the first gives the id string, the second a Boolean flag. The id is
     * URL-encoded with a charset name decoded from the table.
     */
    private static String getFromPlayServiceClient(Context context) {
        String gaid = null;
        String TAG = decodeString(248, 257, -27040);
        try {
            Log.i(TAG, decodeString(257, 284, -30831));
            Class<?> instanceClazz = Class.forName(decodeString(284, 341, -31268));
            Method method = instanceClazz.getDeclaredMethod(decodeString(341, 361, -22754), Context.class);
            Object instance = method.invoke(null, context);
            Class<?> classInfo = Class.forName(decodeString(361, 423, -30631));
            Method gaidMethod = classInfo.getDeclaredMethod(decodeString(423, 428, -31269));
            gaid = (String) gaidMethod.invoke(instance);
            gaid = URLEncoder.encode(gaid, decodeString(428, 433, -31933));
            Method limitMethod = classInfo.getDeclaredMethod(decodeString(433, 457, -24948));
            boolean isLimit = (Boolean) limitMethod.invoke(instance);
            Log.i(TAG, decodeString(457, 460, -32620) + gaid + decodeString(460, 469, -27664) + isLimit);
            // When the flag is set, an empty string is returned and nothing is cached, so no
            // callback runs. Because the result is empty, the callers then try getFromBindService.
            if (isLimit) {
                Log.w(TAG, decodeString(469, 481, -23368));
                gaid = "";
                return gaid;
            }
            if (!TextUtils.isEmpty(gaid)) {
                doWhenGaidReady(context, gaid);
            }
            return gaid;
        } catch (Throwable x) {
            Log.d(TAG, decodeString(481, 505, -28794), x);
            return gaid;
        }
    }

    /**
     * Must run off the main thread. The binder arrives through onServiceConnected, which is
     * delivered on the main thread, and getBinder blocks until the binder arrives.
     */
    private static void getFromBindService(Context ctx) {
        String rebind_exception = decodeString(42, 82, 11738);
        String TAG = decodeString(82, 91, 16209);
        Log.i(TAG, decodeString(91, 112, 16298));

        // Skipping the bind when the packages are absent avoids waiting on a connection that can
        // never succeed.
        if (!hasInstalledGooglePlayServices(ctx)) {
            return;
        }

        final AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent(decodeString(112, 163, 6845));
        intent.setPackage(decodeString(163, 185, 10651));
        try {
            if (ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // Blocks here until the connection delivers the binder. getId then does the
                    // reads and calls doWhenGaidReady on success.
                    AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                    adInterface.getId(ctx);
                } catch (Throwable t) {
                    Log.w(TAG, decodeString(185, 230, 7715), t);
                } finally {
                    try {
                        // Runs whether or not getId succeeded, so the binding is always released
                        // once bindService returned true.
                        ctx.unbindService(connection);
                    } catch (Throwable t) {
                        Log.w(TAG, rebind_exception, t);
                    }
                }
            }
        } catch (Throwable x) {
            Log.d(TAG, decodeString(230, 248, 15330), x);
        }
    }

    @Override
    protected Void doInBackground(Context... params) {
        // Only the first Context argument is used; a null or empty argument array does nothing.
        if (params != null && params.length > 0) {
            Context context = params[0];
            if (TextUtils.isEmpty(getFromPlayServiceClient(context))) {
                getFromBindService(context);
            }
        }
        return null;
    }

    private static String decodeString(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedChars[start +i] ^ key);
        }
        return new String(res);
    }

    /**
     * Hands the IBinder from the binding callback to the thread waiting in getFromBindService
     * through a one-slot blocking queue.
     */
    private static final class AdvertisingConnection implements ServiceConnection {

        private static short[] encodedChars = {-22776, -22738, -22746, -22741, -22758, -22725, -22746, -22749, -22724, -21921, -21894, -21912, -21893, -21908, -21910, -21897, -21907, -21897, -21904, -21895, -21923, -21903, -21904, -21904, -21893, -21891, -21910, -21897, -21903, -21904, -21954, -21903, -21904, -21939, -21893, -21908, -21912, -21897, -21891, -21893, -21923, -21903, -21904, -21904, -21893, -21891, -21910, -21893, -21894};
        /**
         * Guards against a second getBinder call, since the one-slot queue holds the binder only
         * once.
         */
        boolean retrieved = false;
        private final LinkedBlockingQueue<IBinder>
        queue = new LinkedBlockingQueue<IBinder>(1);

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the slot is already full, put blocks; an interrupt is only logged.
                this.queue.put(service);
            } catch (Throwable t) {
                Log.d(decodeString(0, 9, -22705), decodeString(9, 49, -21986), t);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Single use: the first call blocks until the binder is queued, and a second call throws
         * IllegalStateException.
         */
        IBinder getBinder() throws InterruptedException {
            if (this.retrieved)
                throw new IllegalStateException();
            this.retrieved = true;
            return queue.take();
        }

        private static String decodeString(int start, int end, int key) {
            char[] res = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                res[i] = (char) (encodedChars[start +i] ^ key);
            }
            return new String(res);
        }
    }

    /**
     * Wraps the raw IBinder and performs the two reads by hand with Parcels, writing the interface
     * token decoded from the table.
     */
    private static final class AdvertisingInterface implements IInterface {

        private static short[] encodedChars = {6692, 6658, 6666, 6663, 6710, 6679, 6666, 6671, 6672, 8162, 8174, 8172, 8111, 8166, 8174, 8174, 8166, 8173, 8164, 8111, 8160, 8175, 8165, 8179, 8174, 8168, 8165, 8111, 8166, 8172, 8178, 8111, 8160, 8165, 8178, 8111, 8168, 8165, 8164, 8175, 8181, 8168, 8167, 8168, 8164, 8179, 8111, 8168, 8175, 8181, 8164, 8179, 8175, 8160, 8173, 8111, 8136, 8128, 8165, 8183, 8164, 8179, 8181, 8168, 8178, 8168, 8175, 8166, 8136, 8165, 8146, 8164, 8179, 8183, 8168, 8162, 8164, 923, 958, 940, 959, 936, 942, 947, 937, 947, 948, 957, 915, 948, 942, 959, 936, 956, 955, 953, 959, 1018, 957, 959, 942, 915, 958, 7061, 7064, 7110, 16244, 16251, 16244, 16184, 16189, 16185, 16189, 16160, 16238};
        private IBinder binder;

        AdvertisingInterface(IBinder pBinder) {
            binder = pBinder;
        }

        public IBinder asBinder() {
            return binder;
        }

        /**
         * Reads the advertising id and the limit-ad-tracking flag over the binder
         * and reports the id when tracking is not limited.
         */
        public void getId(Context ctx) {
            // Transaction 1 returns the id string and transaction 2 returns an int whose nonzero
            // value means the flag is set. If the second read fails, id keeps the value from the
            // first read and isLAT stays false.
            String TAG2 = decodeString(0, 9, 6755);
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id = null;
            boolean isLAT = false;

            try {
                data.writeInterfaceToken(decodeString(9, 77, 8065));
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();

                // The second transaction reuses the same data parcel, which already holds the
                // interface token, and appends an int 0 before sending.
                data.writeInt(0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                isLAT = 0 != reply.readInt();

            } catch (Throwable t) {
                Log.d(TAG2, decodeString(77, 103, 986), t);
            } finally {
                // Both parcels come from Parcel.obtain, so they are recycled in every case,
                // including after a failed transaction.
                reply.recycle();
                data.recycle();
            }

            Log.d(TAG2, decodeString(103, 106, 7164) + id + decodeString(106, 115, 16212) + isLAT);
            if (!TextUtils.isEmpty(id) && !isLAT) {
                GaidUtils.doWhenGaidReady(ctx, id);
            }
        }

        private static String decodeString(int start, int end, int key) {
            char[] res = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                res[i] = (char) (encodedChars[start +i] ^ key);
            }
            return new String(res);
        }
    }
}
