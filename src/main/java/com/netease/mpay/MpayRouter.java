/*
 * Routes a payment flow back into this app, either directly or after relaunching it, and then out
 * to another app or web page described by a RouteInfo. When no RouteCallback is registered,
 * openRoute and openRouteWithParams relaunch the app's launch activity and park the request in
 * PendingFlag or RouteState. setCallback then replays any parked RouteInfo to the new callback.
 * RouteState can also hold back one named call while a waiting flag is set and send it through
 * dispatchCall once waiting is cleared. RouteInfo checks whether its target exists and is
 * permitted against JSON allow-lists, then opens it with extra parameters.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentKeys;
import com.netease.mpay.widget.ViewUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MpayRouter {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built router.
     */
    private volatile static MpayRouter instance;
    /**
     * Character data read only by decodeChars. Each call reads its own slice with its own key, so
     * the start, end and key at every call site must stay in step with this array.
     */
    private static short[] encoded = {7732, 7721, 7736, 7712, 7718, 7723, 7734, 7724, 7725, 7740, 7718, 7731, 7743, 7718,
            7742, 7736, 7732, 7740, 7718, 7728, 7741, 8324, 8377, 8360, 8368, 8347, 8358, 8380, 8381, 8364, 8435, 8425,
            8324, 8345, 8328, 8336, 8342, 8347, 8326, 8348, 8349, 8332, 8342, 8323, 8335, 8342, 8334, 8328, 8324, 8332,
            8342, 8320, 8333, 8425, 8435, 8425, 7611, 7672, 7668, 7670, 7659, 7668, 7669, 7678, 7669, 7663, 7637, 7674,
            7670, 7678, 7611, 7585, 7611, 4624, 4653, 4668, 4644, 4623, 4658, 4648, 4649, 4664, 4711, 4733, 4659, 4658,
            4649, 4660, 4667, 4644, 4633, 4668, 4622, 4661, 4664, 4659, 4625, 4658, 4666, 4660, 4659, 4733, 4711, 4733,
            4666, 4668, 4656, 4664, 4733, 4659, 4658, 4649, 4733, 4654, 4649, 4668, 4655, 4649, -4783, 4654, 4649, 4668,
            4655, 4649, 4733, 4666, 4668, 4656, 4664, 1186, 1183, 1166, 1174, 1213, 1152, 1178, 1179, 1162, 1237, 1231,
            1153, 1152, 1179, 1158, 1161, 1174, 1195, 1166, 1212, 1159, 1162, 1153, 1187, 1152, 1160, 1158, 1153, 1231,
            1237, 1231, 1160, 1166, 1154, 1162, 1231, 1158, 1180, 1231, 1181, 1178, 1153, 1153, 1158, 1153, 1160, -1053,
            1153, 1152, 1179, 1158, 1161, 1174, 1231, 1186, 1183, 1166, 1174, 1198, 1183, 1158, 408, 421, 436, 428, 391,
            442, 416, 417, 432, 495, 501, 443, 442, 417, 444, 435, 428, 406, 407, 402, 409, 442, 434, 444, 443, 501,
            495, 501, 434, 436, 440, 432, 501, 443, 442, 417, 501, 422, 417, 436, 423, 417, -295, 422, 417, 436, 423,
            417, 501, 434, 436, 440, 432, 8190, 8131, 8146, 8138, 8161, 8156, 8134, 8135, 8150, 8073, 8083, 8157, 8156,
            8135, 8154, 8149, 8138, 8176, 8177, 8180, 8191, 8156, 8148, 8154, 8157, 8083, 8073, 8083, 8148, 8146, 8158,
            8150, 8083, 8154, 8128, 8083, 8129, 8134, 8157, 8157, 8154, 8157, 8148, -8001, 8157, 8156, 8135, 8154, 8149,
            8138, 8083, 8190, 8131, 8146, 8138, 8178, 8131, 8154, 788, 809, 824, 800, 779, 822, 812, 813, 828, 867, 889,
            823, 822, 813, 816, 831, 800, 795, 821, 822, 826, 818, 828, 829, 788, 828, 813, 817, 822, 829, 794, 824,
            821, 821, 889, 867, 889, 830, 824, 820, 828, 889, 823, 822, 813, 889, 810, 813, 824, 811, 813, -939, 816,
            830, 823, 822, 811, 828, 7758, 7795, 7778, 7802, 7761, 7788, 7798, 7799, 7782, 7737, 7715, 7789, 7788, 7799,
            7786, 7781, 7802, 7745, 7791, 7788, 7776, 7784, 7782, 7783, 7758, 7782, 7799, 7787, 7788, 7783, 7744, 7778,
            7791, 7791, 7715, 7737, 7715, 7790, 7782, 7799, 7787, 7788, 7783, 7757, 7778, 7790, 7782, 7715, 7742, 7715,
            4901, 4905, 4987, 4972, 4984, 4988, 4972, 4986, 4989, 4938, 4966, 4973, 4972, 4905, 4916, 4905};
    /**
     * Holds RouteInfo parked by openRouteWithParams until setCallback delivers it, and the single
     * deferred call used by queueCall and setWaiting.
     */
    public final RouteState state;
    /**
     * Set by openRoute when it has to relaunch because no callback exists. Nothing in this class
     * reads it back; setCallback replays only the state field.
     */
    public final PendingFlag Pending;
    /**
     * Null until setCallback runs. Every entry point checks it to choose between delivering now
     * and relaunching or dropping.
     */
    private RouteCallback callback;

    interface RouteCallback {
        void onCall(String name, Integer value);

        void onRouteReady();

        void onRouteWithParams(RouteInfo routeInfo);
    }

    // Decodes an XOR-masked slice of the encoded table.
    private static String decodeChars(int start, int end, int key) {
        // End is exclusive, so a slice such as (0, 21) yields 21 characters. Each short is XORed
        // with the key and cast to char, which keeps the low 16 bits, so negative entries still
        // map to characters. Requires start <= end <= encoded.length; otherwise the array
        // allocation or the index throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private MpayRouter() {
        this.state = new RouteState();
        this.Pending = new PendingFlag();
    }

    /**
     * Fast path without locking once the instance exists. The re-check inside the lock stops two
     * threads that both saw null from building two routers.
     */
    public static MpayRouter getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MpayRouter.class) {
            if (instance == null) {
                instance = new MpayRouter();
            }
        }
        return instance;
    }

    /**
     * Reads a string from the meta-data declared for MpayRouteActivity in this app's manifest.
     * Returns null instead of throwing when anything fails.
     */
    public static String getRouteKey(Context context) {
        try {
            ComponentName componentName = new ComponentName(context, MpayRouteActivity.class);
            // 128 is PackageManager.GET_META_DATA; without it metaData is not filled. If the
            // activity declares no meta-data, metaData is null, and the resulting
            // NullPointerException falls to the generic catch below, which returns null.
            String routeKey = context.getPackageManager().getActivityInfo(componentName, 128).metaData.getString(decodeChars(0, 21, 7801));
            Logger.log(decodeChars(21, 56, 8393) + routeKey + decodeChars(56, 73, 7579) + componentName);
            return routeKey;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e);
            return null;
        } catch (Exception e2) {
            Logger.logError(e2);
            return null;
        }
    }

    /**
     * Starts this package's launcher activity. The zero transition resources turn off the enter
     * and exit animation, so the relaunch shows no visible switch.
     */
    private void relaunchApp(Activity activity) {
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Delivers onRouteReady at once when a callback is registered. Otherwise the app is relaunched
     * and only a flag is kept, with no data, for later code to inspect.
     */
    public void openRoute(Activity activity) {
        if (this.callback == null) {
            Logger.log(decodeChars(73, 129, 4701));
            relaunchApp(activity);
            // The flag is set after startActivity returns. If the relaunch throws, the flag stays
            // unchanged.
            this.Pending.setPending(true);
            return;
        }
        Logger.log(decodeChars(129, 190, 1263));
        this.callback.onRouteReady();
    }

    /**
     * Same split as openRoute, but the RouteInfo itself is kept so nothing is lost while the app
     * restarts and has no callback yet.
     */
    public void openRouteWithParams(Activity activity, RouteInfo routeInfo) {
        if (this.callback == null) {
            Logger.log(decodeChars(190, 243, 469));
            relaunchApp(activity);
            // Parks routeInfo in state. The next setCallback with a non-null callback hands it to
            // onRouteWithParams.
            this.state.setReady(true, routeInfo);
            return;
        }
        Logger.log(decodeChars(243, 301, 8115));
        this.callback.onRouteWithParams(routeInfo);
    }

    /**
     * Registers or clears the callback. A non-null callback first receives any RouteInfo parked by
     * openRouteWithParams, then the parked state is reset.
     */
    public void setCallback(RouteCallback routeCallback) {
        this.callback = routeCallback;
        if (this.callback != null && this.state.isReady()) {
            this.callback.onRouteWithParams(this.state.params);
            // Cleared after delivery, so a parked RouteInfo reaches at most one callback.
            // Registering a second callback later does not deliver it again.
            this.state.setReady(false, null);
        }
    }

    /**
     * Without a callback the call is logged and dropped, not queued. Deferring happens only
     * through RouteState.queueCall before this method is reached.
     */
    public void dispatchCall(String name, Integer value) {
        if (this.callback == null) {
            Logger.log(decodeChars(301, 359, 857));
            return;
        }
        Logger.log(decodeChars(359, 409, 7683) + name + decodeChars(409, 425, 4873) + value);
        this.callback.onCall(name, value);
    }

    /**
     * Thread-shared route state. Every method that reads or writes more than one field does so
     * while holding this object's monitor, so ready and params always change together.
     */
    public static final class RouteState {
        private static short[] encoded = {9141, 9096, 9113, 9089, 9130, 9111, 9101, 9100, 9117, 9154, 9176, 9099, 9117, 9100,
                9131, 9104, 9111, 9101, 9108, 9116, 9147, 9146, 9151, 9140, 9111, 9119, 9105, 9110, 9176, 9100, 9111,
                9176, 9154, 9176, 5274, 5262, 5263, 5267, 5278, 5269, 5263, 5266, 5272, 5274, 5263, 5278, 5294, 5256,
                5278, 5257, 6304, 6308, 6328, 6322, 6330, 6288, 6308, 6309, 6329, 6324, 6335, 6309, 6328, 6322, 6320,
                6309, 6324, 6276, 6306, 6324, 6307, 1512, 1493, 1476, 1500, 1527, 1482, 1488, 1489, 1472, 1439, 1413,
                1479, 1481, 1482, 1478, 1486, 1510, 1476, 1481, 1481, 1513, 1482, 1474, 1484, 1483, 1512, 1472, 1489,
                1485, 1482, 1473, 1413, 1439, 1413, 1480, 1472, 1489, 1485, 1482, 1473, 1515, 1476, 1480, 1472, 1413,
                1432, 1413};
        /**
         * At most one deferred call. A newer call replaces an older one rather than queueing
         * behind it.
         */
        private volatile PendingCall pendingCall;
        private volatile RouteInfo params;
        private volatile boolean ready;
        private volatile boolean waiting;

        /**
         * Immutable name and value pair of a deferred call, passed unchanged to dispatchCall.
         */
        static final class PendingCall {
            final String name;
            final Integer value;

            public PendingCall(String name, Integer value) {
                this.name = name;
                this.value = value;
            }
        }

        // Decodes an XOR-masked slice of the encoded table.
        private static String decodeChars(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        private RouteState() {
            this.ready = false;
            this.params = null;
            this.waiting = false;
            this.pendingCall = null;
        }

        /**
         * The deferred call is released only on a change from waiting to not waiting. Setting
         * false while already false, or setting true, never dispatches.
         */
        public void setWaiting(boolean waiting) {
            synchronized (this) {
                if (this.waiting && !waiting && this.pendingCall != null) {
                    // Dispatches while still holding this monitor, so the callback runs on the
                    // calling thread inside the lock. Java monitors are re-entrant, so the
                    // callback may call back into this object on the same thread.
                    MpayRouter.getInstance().dispatchCall(this.pendingCall.name, this.pendingCall.value);
                    // Cleared after dispatch so the same call is never replayed by a later waiting
                    // cycle.
                    this.pendingCall = null;
                }
                this.waiting = waiting;
            }
        }

        /**
         * Writes the flag and the payload under one lock so isReady and params cannot be seen out
         * of step. setCallback passes (false, null) to reset both.
         */
        public void setReady(boolean ready, RouteInfo routeInfo) {
            synchronized (this) {
                Logger.log(decodeChars(0, 34, 9208) + ready);
                this.ready = ready;
                this.params = routeInfo;
            }
        }

        /**
         * Reads under the same lock as setReady, so a true result follows a completed setReady
         * whose payload is already stored.
         */
        public boolean isReady() {
            synchronized (this) {
                return this.ready;
            }
        }

        /**
         * Stores the call only while waiting is set and only when name equals one of two fixed
         * names. For example, with waiting false, or with a name outside those two, it returns
         * false and stores nothing. A null name gives false because equals(null) is false.
         */
        public boolean queueCall(String name, Integer value) {
            boolean queued = false;
            synchronized (this) {
                if (this.waiting) {
                    if (decodeChars(34, 50, 5371).equals(name) || decodeChars(50, 71, 6353).equals(name)) {
                        // Overwrites any call stored earlier, so only the last matching call
                        // survives until setWaiting(false).
                        this.pendingCall = new PendingCall(name, value);
                        Logger.log(decodeChars(71, 118, 1445) + name);
                        queued = true;
                    }
                }
            }
            return queued;
        }
    }

    /**
     * Single volatile boolean with logging on each write. There is no lock because no
     * read-then-write sequence needs to be atomic.
     */
    public static final class PendingFlag {
        private static short[] encoded = {32, 29, 12, 20, 63, 2, 24, 25, 8, 87, 77, 30, 8, 25, 62, 5, 2, 24, 1, 9, 41, 12, 62,
                5, 8, 3, 33, 2, 10, 4, 3, 77, 25, 2, 77, 87, 77};
        private volatile boolean Pending;

        // Decodes an XOR-masked slice of the encoded table.
        private static String decodeChars(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        private PendingFlag() {
            this.Pending = false;
        }

        public void setPending(boolean pending) {
            Logger.log(decodeChars(0, 37, 109) + pending);
            this.Pending = pending;
        }

        public boolean isPending() {
            return this.Pending;
        }
    }

    /**
     * Describes one route target: a type code chooses between a URL target, using url, and an app
     * target, using packageName, and value is handed to the app target. Also holds the JSON-driven
     * allow-list checks.
     */
    public static final class RouteInfo {
        private static short[] encoded = {429, 438, 442, 386, 435, 444, 432, 440, 8231, 8252, 8240, 8200, 8228, 8254, 8240,
                8249, 9013, 6123, 2555, 2553, 2550, 2555, 2557, 2548, 8878, 8873, 8865, 8868, 7482, 7463, 7478, 7470,
                7432, 7459, 7487, 7486, 7461, 7475, 7432, 7482, 7460, 7472, 6494, 6467, 6482, 6474, 6508, 6471, 6491,
                6490, 6465, 6487, 6508, 6480, 6492, 6487, 6486, 5709, 5697, 5699, 5632, 5696, 5707, 5722, 5707, 5711,
                5725, 5707, 5632, 5709, 5708, 5705, 5632, 5723, 5724, 5725, 5725, 5706, 5701, 5632, 5723, 5703, 5632,
                5711, 5709, 5722, 5703, 5720, 5703, 5722, 5719, 5632, 5755, 5724, 5725, 5730, 5697, 5705, 5703, 5696,
                5743, 5709, 5722, 5703, 5720, 5703, 5722, 5719, 8147, 8132, 8144, 8190, 8130, 8142, 8133, 8132, 5847,
                5830, 5851, 5831, 5831, 5867, 5845, 5828, 5828, 5867, 5824, 5837, 5828, 5841, 2342, 2363, 2346, 2354,
                2324, 2346, 2366, 2367, 2339, 2324, 2343, 2340, 2348, 2338, 2341, 2324, 2344, 2346, 2343, 2343, 2345,
                2346, 2344, 2336, 5019, 2572, 2577, 2560, 2584, 2622, 2580, 2578, 2564, 2579, 2622, 2581, 2568, 2562,
                2570, 2564, 2581, 1908, 1904, 5725, 5696, 5713, 5705, 5743, 5700, 5720, 5721, 5698, 5716, 5743, 5725,
                5699, 5719, 8847, 5260, 5265, 5248, 5272, 5310, 5269, 5257, 5256, 5267, 5253, 5310, 5250, 5262, 5253,
                5252, 3117, 5691, 5687, 5685, 5750, 5686, 5693, 5676, 5693, 5689, 5675, 5693, 5750, 5691, 5690, 5695,
                5750, 5677, 5674, 5675, 5675, 5692, 5683, 5750, 5677, 5681, 5750, 5689, 5691, 5676, 5681, 5678, 5681,
                5676, 5665, 5750, 5645, 5674, 5675, 5652, 5687, 5695, 5681, 5686, 5657, 5691, 5676, 5681, 5678, 5681,
                5676, 5665, 6892, 6907, 6895, 6849, 6909, 6897, 6906, 6907, 4118, 4103, 4122, 4102, 4102, 4138, 4116,
                4101, 4101, 4138, 4097, 4108, 4101, 4112, 7215, 7218, 7203, 7227, 7197, 7203, 7223, 7222, 7210, 7197,
                7214, 7213, 7205, 7211, 7212, 7197, 7201, 7203, 7214, 7214, 7200, 7203, 7201, 7209, 1305, 5622, 7636,
                6990, 7113, 7156, 7141, 7165, 7126, 7147, 7153, 7152, 7137, 7102, 7076, 6487};
        /**
         * Built once when the class is initialised, holding one protocol and host pair decoded
         * from its own table.
         */
        private static final List<Origin> allowedOrigins = new ArrayList<Origin>() {
            private static short[] encoded = {8576, 8604, 8604, 8600, 8603, 1908, 1909, 1904, 1849, 1830, 1825, 1828, 1849,
                    1908, 1912, 1914};

            {
                // The first slice is 5 characters and the second 11, matching the protocol and
                // host argument order of Origin.
                add(new Origin(decodeChars(0, 5, 8680), decodeChars(5, 16, 1815)));
            }

            // Decodes an XOR-masked slice of the encoded table.
            private static String decodeChars(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        };
        /**
         * Built once when the class is initialised, holding two package name and signature pairs
         * in the order of the constructor arguments.
         */
        private static final List<PackageSignature> allowedSignatures = new ArrayList<PackageSignature>() {
            private static short[] encoded = {4598, 4602, 4600, 4539, 4603, 4592, 4577, 4592, 4596, 4582, 4592, 4539, 4598,
                    4599, 4594, 20, 19, 66, 17, 17, 65, 21, 18, 70, 65, 66, 18, 65, 70, 28, 69, 19, 71, 69, 22, 20, 66,
                    22, 71, 66, 66, 69, 22, 22, 22, 71, 65, 7692, 7680, 7682, 7745, 7681, 7690, 7707, 7690, 7694, 7708,
                    7690, 7745, 7692, 7693, 7688, 7745, 7691, 7690, 7693, 7706, 7688, 7971, 8051, 8051, 7968, 7977,
                    7972, 7975, 8053, 7973, 7973, 8048, 8055, 7972, 7968, 7977, 7974, 7972, 7974, 7969, 8055, 7973,
                    7974, 8052, 8052, 7974, 8048, 7974, 7976, 8055, 8048, 8050, 7968};

            {
                add(new PackageSignature(decodeChars(0, 15, 4501), decodeChars(15, 47, 36)));
                add(new PackageSignature(decodeChars(47, 68, 7791), decodeChars(68, 100, 7953)));
            }

            // Decodes an XOR-masked slice of the encoded table.
            private static String decodeChars(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        };
        /**
         * All four fields may be null when the matching intent extra was absent. Every check below
         * tests for empty values before using them.
         */
        public final String packageName;
        public final String type;
        public final String url;
        public final String value;

        /**
         * Protocol and host of a URL. Port, path and query are dropped, so two URLs that differ
         * only in those compare equal.
         */
        private static final class Origin {
            private final String host;
            private final String protocol;

            public Origin(String protocol, String host) {
                this.protocol = protocol;
                this.host = host;
            }

            /**
             * Both parts must be non-empty. A URL whose host is empty parses but is rejected here.
             */
            boolean isValid() {
                return !TextUtils.isEmpty(this.protocol) && !TextUtils.isEmpty(this.host);
            }

            /**
             * Compares protocol and host as exact strings through TextUtils.equals, which also
             * treats two nulls as equal. List.contains in isOriginAllowed depends on this method.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj == null || getClass() != obj.getClass()) {
                    return false;
                }
                Origin origin = (Origin) obj;
                if (!TextUtils.equals(this.protocol, origin.protocol) || !TextUtils.equals(this.host, origin.host)) {
                    return false;
                }
                return true;
            }
        }

        // Decodes an XOR-masked slice of the encoded table.
        private static String decodeChars(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        /**
         * Returns null, not an exception, for text that java.net.URL cannot parse, such as one
         * without a known protocol.
         */
        private static Origin parseOrigin(String text) {
            try {
                URL parsed = new URL(text);
                return new Origin(parsed.getProtocol(), parsed.getHost());
            } catch (MalformedURLException e) {
                Logger.logError(e);
                return null;
            }
        }

        /**
         * Null input gives an empty list. The first non-string or malformed entry ends the loop,
         * so the list keeps only the entries parsed before it. For example, good, bad, good yields
         * one Origin.
         */
        private static List<Origin> parseOrigins(JSONArray allowList) {
            ArrayList origins = new ArrayList();
            if (allowList == null) {
                return origins;
            }
            try {
                for (int i = 0; i < allowList.length(); i++) {
                    URL parsed = new URL(allowList.getString(i));
                    origins.add(new Origin(parsed.getProtocol(), parsed.getHost()));
                }
            } catch (JSONException | MalformedURLException e) {
                Logger.logError(e);
            }
            return origins;
        }

        private static final class PackageSignature {
            private final String packageName;
            private final String signature;

            public PackageSignature(String packageName, String signature) {
                this.packageName = packageName;
                this.signature = signature;
            }
        }

        /**
         * Each array element must be an object that holds both fixed keys. A missing key or
         * non-object element stops the loop and keeps the pairs read so far. Null input gives an
         * empty list.
         */
        private static List<PackageSignature> parseSignatures(JSONArray allowList) {
            ArrayList signatures = new ArrayList();
            if (allowList == null) {
                return signatures;
            }
            try {
                for (int i = 0; i < allowList.length(); i++) {
                    JSONObject entry = allowList.getJSONObject(i);
                    signatures.add(new PackageSignature(entry.getString(decodeChars(0, 8, 477)), entry.getString(decodeChars(8, 16, 8279))));
                }
            } catch (JSONException e) {
                Logger.logError(e);
            }
            return signatures;
        }

        /**
         * Argument order is type, value, url, packageName. fromIntent relies on that order.
         */
        public RouteInfo(String type, String value, String url, String packageName) {
            this.type = type;
            this.value = value;
            this.url = url;
            this.packageName = packageName;
        }

        /**
         * Reads the same four IntentKeys that saveToBundle writes, so a bundle saved by one
         * instance rebuilds an equal RouteInfo.
         */
        public static RouteInfo fromIntent(Intent intent) {
            return new RouteInfo(IntentArgs.getStringArg(intent, IntentKeys.ROUTE_TYPE), IntentArgs.getStringArg(intent, IntentKeys.ROUTE_VALUE), IntentArgs.getStringArg(intent, IntentKeys.ROUTE_URL), IntentArgs.getStringArg(intent, IntentKeys.ROUTE_PACKAGE_NAME));
        }

        /**
         * Counterpart of fromIntent. Renaming a key on one side without the other breaks the round
         * trip.
         */
        public void saveToBundle(Bundle bundle) {
            IntentArgs.putStringArg(bundle, IntentKeys.ROUTE_TYPE, this.type);
            IntentArgs.putStringArg(bundle, IntentKeys.ROUTE_VALUE, this.value);
            IntentArgs.putStringArg(bundle, IntentKeys.ROUTE_URL, this.url);
            IntentArgs.putStringArg(bundle, IntentKeys.ROUTE_PACKAGE_NAME, this.packageName);
        }

        /**
         * For the URL type, available means url is non-empty and parses. For the app type,
         * packageName must be non-empty and PackageUtils must report it available. Any other type,
         * including null, gives false.
         */
        public boolean isAvailable(Context context) {
            boolean available = false;
            if (decodeChars(301, 302, 1320).equals(this.type)) {
                available = true;
                if (TextUtils.isEmpty(this.url) || parseOrigin(this.url) == null) {
                    return false;
                }
            } else {
                if (decodeChars(302, 303, 5572).equals(this.type)) {
                    return (TextUtils.isEmpty(this.packageName) || !PackageUtils.isPackageAvailable(context, this.packageName)) ? false : true;
                }
            }
            return available;
        }

        /**
         * True only when url parses to a valid Origin and the parsed allow-list holds an equal
         * one. An empty or unparsable allow-list always gives false. For example, a page URL and
         * an allow-list entry with the same protocol and host but a different path or port match.
         */
        private static boolean isOriginAllowed(String url, JSONArray allowList) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Origin origin = parseOrigin(url);
            if (origin == null || !origin.isValid()) {
                return false;
            }
            List<Origin> allowed = parseOrigins(allowList);
            if (allowed.size() <= 0) {
                return false;
            }
            return allowed.contains(origin);
        }

        /**
         * signatureList is the signature allow-list and originList the origin allow-list. URL targets
         * are checked by origin only. App targets need a listed package that is installed and
         * whose signature matches PackageUtils.hasSignatureHash.
         */
        public boolean checkInstalled(Context context, JSONArray signatureList, JSONArray originList) {
            if (decodeChars(303, 304, 7653).equals(this.type)) {
                return isOriginAllowed(this.url, originList);
            }
            if (!decodeChars(304, 305, 7036).equals(this.type)) {
                return false;
            }
            if (TextUtils.isEmpty(this.packageName)) {
                return false;
            }
            // The whole list is parsed before the search, so a malformed entry near the front
            // hides every later entry from the check.
            Iterator<PackageSignature> it = parseSignatures(signatureList).iterator();
            while (true) {
                if (!it.hasNext()) {
                    return false;
                }
                PackageSignature next = it.next();
                // Only the first entry naming this package is checked.
                if (TextUtils.equals(this.packageName, next.packageName)) {
                    boolean isPackageAvailable = PackageUtils.isPackageAvailable(context, this.packageName);
                    // The signature check runs only when the package is available, so a missing
                    // package is never queried for signatures.
                    boolean signatureMatches = isPackageAvailable && PackageUtils.hasSignatureHash(context, this.packageName, next.signature);
                    Logger.log(decodeChars(305, 316, 7044) + isPackageAvailable + decodeChars(316, 317, 6519) + signatureMatches);
                    return isPackageAvailable && signatureMatches;
                }
            }
        }

        /**
         * When i is 4 the first type and value pair is chosen, and for any other i the second
         * pair. The pair is sent as a query parameter pair for URL targets or as intent extras for
         * app targets. Parameter str is not read.
         */
        public void dispatch(Activity activity, int i, String str) {
            boolean z = i == 4;
            String urlType = decodeChars(16, 17, 8964);
            String appType = decodeChars(17, 18, 6105);
            String selectedType = z ? urlType : appType;
            String selectedValue = z ? decodeChars(18, 24, 2456) : decodeChars(24, 28, 8904);
            boolean isUrlType;
            try {
                // A null type makes equals return false, so the call does not throw. A null type
                // then matches neither branch below and nothing is opened.
                isUrlType = urlType.equals(this.type);
            } catch (Exception e) {
                Logger.logError(e);
                return;
            }
            String valueKey = decodeChars(28, 42, 7511);
            String typeKey = decodeChars(42, 57, 6451);
            try {
                if (isUrlType) {
                    // The chosen pair is appended to the existing query of url. Parameters already
                    // in url are kept, so a repeated name appears twice.
                    ViewUtils.openUrl(activity, Uri.parse(this.url).buildUpon().appendQueryParameter(typeKey, selectedType).appendQueryParameter(valueKey, selectedValue).build().toString());
                    return;
                }
                if (appType.equals(this.type)) {
                    Intent intent = new Intent();
                    // The target activity starts in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // An explicit component made of the target package and a fixed class name. If
                    // the target lacks that class, startActivity throws and the catch below only
                    // logs it.
                    intent.setClassName(this.packageName, decodeChars(57, 108, 5678));
                    intent.putExtra(decodeChars(108, 116, 8097), this.value);
                    intent.putExtra(decodeChars(116, 130, 5812), decodeChars(130, 154, 2379));
                    intent.putExtra(typeKey, selectedType);
                    intent.putExtra(valueKey, selectedValue);
                    activity.startActivity(intent);
                }
            } catch (Exception e2) {
                Logger.logError(e2);
            }
        }

        /**
         * Like dispatch, but uses a fixed type and extra pair and also passes arg under its own
         * key. Failures are logged and never reach the caller.
         */
        public void dispatchToApp(Activity activity, String arg) {
            try {
                String argKey = decodeChars(155, 171, 2657);
                String extraValue = decodeChars(171, 173, 1819);
                String extraKey = decodeChars(173, 187, 5680);
                String typeValue = decodeChars(187, 188, 8895);
                String typeKey = decodeChars(188, 203, 5345);
                // The type codes are compared against fresh decodes, not against the locals above.
                // A type that matches neither code leaves both branches untaken and does nothing.
                if (decodeChars(154, 155, 5034).equals(this.type)) {
                    // Appends the type, the extra and arg to the URL's query in that order. A null
                    // arg is passed on as given to appendQueryParameter.
                    ViewUtils.openUrl(activity, Uri.parse(this.url).buildUpon().appendQueryParameter(typeKey, typeValue).appendQueryParameter(extraKey, extraValue).appendQueryParameter(argKey, arg).build().toString());
                } else if (decodeChars(203, 204, 3103).equals(this.type)) {
                    Intent intent = new Intent();
                    // Same new-task flag as dispatch, because the target activity lives in another
                    // package.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(this.packageName, decodeChars(204, 255, 5720));
                    intent.putExtra(decodeChars(255, 263, 6814), this.value);
                    intent.putExtra(decodeChars(263, 277, 4213), decodeChars(277, 301, 7234));
                    intent.putExtra(typeKey, typeValue);
                    intent.putExtra(extraKey, extraValue);
                    intent.putExtra(argKey, arg);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }
}
