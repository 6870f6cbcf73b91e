/*
 * Wraps the MCountAgent analytics client in a process-wide singleton that tracks whether tracking
 * has started, the app key, the channel and a shared map of basic event info. startTracking
 * configures and starts the agent once, and stopTracking stops it and drops the singleton. The
 * static report methods each build a HashMap of parameters and send it through
 * logTransactionEvent, which logs only while tracking has started and opens a transaction if none
 * exists. Other methods, such as logTimedEvent and logOrderEvent, call the agent directly. Every
 * event name and map key comes from slices of one short table, each slice read with its own XOR
 * key.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mcount.MCountAgent;
import com.netease.mcount.ViewClickListener;
import com.netease.mpay.Logger;
import com.netease.mpay.LoginState;
import com.netease.mpay.PluginProxyActivity;
import com.netease.mpay.RuntimeState;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.SessionState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in one instance, so the static report methods and the instance methods share the
 * same started flag, app key, channel and basic info map.
 */
public class MCountTracker {
    /**
     * One flat table holds every slice. Each decodeString call names a half-open [start, end)
     * range and a key, so the ranges must not drift when entries change; for example, range 43 to
     * 46 always yields a three-character string.
     */
    private static final short[] ENCODED = {2228, 2230, 2219, 2236, 9688, 9679, 9689, 9695, 9670, 9694, 6767, 6764, 6756, 6762,
            6765, 6748, 6775, 6778, 6771, 6758, 1017, 1019, 1019, 1015, 1005, 1014, 1004, 967, 1014, 1005, 1013, 3750,
            3749, 3757, 3747, 3748, 3733, 3756, 3747, 3748, 3747, 3769, 3746, 8900, 8917, 8917, 9152, 9175, 9153, 9159,
            9182, 9158, 48, 39, 39, 58, 39, 10, 54, 58, 49, 48, 7199, 7176, 7176, 7189, 7176, 7205, 7191, 7177, 7197,
            1323, 1334, 1338, 1340, 1327, 1322, 1327, 1338, 1327, 6950, 6970, 6971, 6944, 6966, 6925, 6963, 6946, 6946,
            1578, 1595, 1571, 1559, 1599, 1582, 1586, 1589, 1598, 1951, 1934, 1942, 1952, 1949, 1931, 1930, 1949, 8457,
            8478, 8456, 8462, 8471, 8463, 8140, 8131, 8128, 8154, 8139, 8136, 8142, 8130, 8138, 8176, 8159, 8142, 8150,
            8176, 8137, 8134, 8129, 8134, 8156, 8135, 4311, 4298, 4316, 4317, 4298, 4327, 4305, 4316, 8377, 8366, 8376,
            8382, 8359, 8383, 3564, 3569, 3559, 3558, 3569, 3548, 3557, 3562, 3565, 3562, 3568, 3563, 5607, 5606, 5603,
            5595, 5623, 5616, 5605, 5622, 5616, 1201, 1202, 1210, 1204, 1203, 1154, 1198, 1193, 1212, 1199, 1193, 2142,
            2121, 2143, 2137, 2112, 2136, 6288, 6289, 6292, 6316, 6293, 6298, 6301, 6298, 6272, 6299, 9291, 9308, 9290,
            9292, 9301, 9293, 7485, 7466, 7470, 7484, 7456, 7457, 7443, 7452, 7455, 7429, 7444, 7447, 7441, 7453, 7445,
            7471, 7452, 7455, 7447, 7449, 7454, 7471, 7446, 7449, 7454, 7449, 7427, 7448, 5953, 5974, 5972, 5978, 5952,
            5959, 5974, 5953, 5996, 5952, 5959, 5970, 5953, 5959, 5694, 5667, 5685, 5684, 5667, 5646, 5688, 5685, 227,
            254, 232, 233, 254, 211, 255, 248, 237, 254, 248, 1462, 1447, 1471, 1419, 1443, 1458, 1454, 1449, 1442,
            9616, 9601, 9625, 9647, 9618, 9604, 9605, 9618, 8048, 8063, 8060, 8038, 8055, 8052, 8050, 8062, 8054, 8012,
            8035, 8050, 8042, 8012, 8032, 8039, 8050, 8033, 8039, 5582, 5569, 5570, 5592, 5577, 5578, 5580, 5568, 5576,
            5618, 5569, 5570, 5578, 5572, 5571, 5618, 5598, 5593, 5580, 5599, 5593, 1387, 1404, 1386, 1388, 1397, 1389,
            4120, 4111, 4109, 4099, 4121, 4126, 4111, 4120, 4149, 4108, 4099, 4100, 4099, 4121, 4098, 9430, 9410, 9411,
            9439, 9426, 9433, 9411, 9438, 9428, 9430, 9411, 9426, 9442, 9412, 9426, 9413, 1948, 1943, 1936, 1946, 1977,
            1931, 1947, 1933, 1930, 1963, 1933, 1947, 1932, 2138, 2119, 2123, 2138, 2125, 2129, 2142, 2131, 2154, 2124,
            2138, 2125, 2159, 2142, 2118, 1651, 1634, 1658, 9091, 9089, 9110, 9091, 9106, 9098, 9149, 9110, 9095, 9110,
            9106, 9088, 9110, 9136, 9116, 9114, 9117, 4433, 4426, 4429, 4437, 4471, 4433, 4423, 4432, 4454, 4427, 4419,
            4430, 4429, 4421, 2244, 2240, 2268, 2262, 2270, 2292, 2240, 2241, 2269, 2256, 2267, 2241, 2268, 2262, 2260,
            2241, 2256, 2272, 2246, 2256, 2247, 9404, 9383, 9376, 9400, 9373, 9386, 9390, 9379, 9377, 9390, 9378, 9386,
            9355, 9382, 9390, 9379, 9376, 9384, 1, 2, 0, 8, 4, 17, 12, 22, 13, 7, 34, 22, 23, 11, 6, 13, 23, 10, 0, 2,
            23, 6, 38, 27, 23, 6, 17, 13, 2, 15, 54, 16, 6, 17, 8888, 8891, 8889, 8881, 8893, 8872, 8885, 8879, 8884,
            8894, 8859, 8879, 8878, 8882, 8895, 8884, 8878, 8883, 8889, 8891, 8878, 8895, 8847, 8873, 8895, 8872, 3055,
            3042, 3051, 3070, 9342, 9327, 9334, 9280, 9338, 9329, 9323, 9325, 9318, 4370, 4355, 4357, 4359, 4413, 4364,
            4355, 4367, 4359, 4446, 4425, 4424, 4424, 4435, 4434, 4451, 4434, 4445, 4433, 4441, 5760, 5775, 5770, 5760,
            5768, 3157, 3163, 3159, 3149, 3158, 3148, 3175, 3157, 3144, 3161, 3137, 3094, 3154, 3147, 3159, 3158, 1659,
            1646, 1152, 1237, 1231, 1233, 1231, 1233, 297, 303, 291, 299, 273, 295, 298, 6523, 6519, 6478, 6518, 6512,
            6524, 6516, 6478, 6520, 6517, 6295, 6292, 6300, 6290, 6293, 6308, 6296, 6291, 6298, 6293, 6293, 6302, 6295,
            1154, 1171, 1182, 1171, 9323, 9319, 9327, 9320, 9305, 9326, 9321, 9333, 9330, 3882, 3899, 3899, 3860, 3880,
            3875, 3882, 3877, 3877, 3886, 3879, 5027, 5026, 5041, 5038, 5028, 5026, 5016, 5038, 5027, 7569, 7575, 7553,
            7574, 7611, 7565, 7552, 2208, 2231, 2231, 2218, 2231, 2202, 2209, 2212, 2225, 2212, 8638, 8638, 8620, 8576,
            8634, 8621, 8621, 8624, 8621, 8576, 8621, 8634, 8636, 8624, 8617, 8634, 8621, 6600, 6606, 6594, 6602, 6640,
            6598, 6603, 9053, 9052, 9039, 9040, 9050, 9052, 9062, 9040, 9053, 207, 201, 223, 200, 229, 211, 222, 7799,
            7786, 7785, 7776, 7770, 7788, 7777, 1530, 1533, 1505, 1510, 1485, 1531, 1526, 5474, 5477, 5488, 5475, 5477,
            4374, 4369, 4362, 4373, 8423, 8422, 8420, 8417, 8422, 8429, 8407, 8417, 8422, 8444, 8429, 8442, 8446, 8425,
            8420, 8443, 1516, 1529, 6032, 6029, 6044, 6020, 6050, 6034, 6035, 6033, 6036, 6035, 6040, 6050, 6031, 6040,
            6029, 6034, 6031, 6025, 4057, 4040, 4040, 4071, 4046, 4061, 4042, 841, 847, 835, 843, 881, 839, 842, 1545,
            1560, 1557, 1560, 5961, 5967, 5955, 5963, 6001, 5959, 5962, 2507, 2506, 2521, 2502, 2508, 2506, 2544, 2502,
            2507, 4334, 4345, 4332, 4339, 4334, 4328, 2827, 2846, 6173, 6166, 6151, 6148, 6172, 6145, 6168, 6238, 6151,
            6166, 6144, 6151, 3936, 3942, 3952, 3943, 3914, 3964, 3953, 144, 150, 128, 151, 186, 140, 129};

    /**
     * Read only by the click listener in startTracking, which builds its toast text from slices 0
     * to 4 and 4 to 10.
     */
    private static final short[] CLICK_ENCODED = {-23011, -22262, 27237, -16014, 10131, 10143, 22278, 30276, 29618, -10075};

    /**
     * The agent is handed this whole map after every change, so it must hold the full current set
     * of basic fields, not just the latest one.
     */
    private final HashMap<String, Object> basicEventInfo = new HashMap<String, Object>();
    /**
     * Stays null until startTracking sets it; getAgent replaces null with an empty string before
     * passing it to the agent.
     */
    private String appKey;
    private String channel;
    // The application context that startTracking got; report logs with it.
    private Context appContext;

    /**
     * Guards startTracking against running twice and gates logTransactionEvent and
     * getCurrentTransactionId.
     */
    private boolean started = false;
    /**
     * Read only inside startTracking, so setDebugMode has an effect only when called before
     * tracking starts.
     */
    private boolean debugMode = false;

    /**
     * Reset to null by stopTracking, so the next getInstance builds a fresh tracker with started
     * false and no app key.
     */
    private static MCountTracker instance;

    // Each character is the table entry XOR-ed with the given key.
    private static String decode(short[] data, int start, int end, int key) {
        // The result always has end - start characters. The int key is XOR-ed with the
        // sign-extended short, and the cast to char keeps the low 16 bits, which is how the
        // negative entries in CLICK_ENCODED still produce characters. An end below start throws
        // NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }

    private static String decodeString(int start, int end, int key) {
        return decode(ENCODED, start, end, key);
    }

    private static String decodeClickString(int start, int end, int key) {
        return decode(CLICK_ENCODED, start, end, key);
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once an instance exists, and
     * the second test inside the lock stops two threads that both saw null from each building a
     * tracker.
     */
    public static MCountTracker getInstance() {
        if (instance == null) {
            synchronized (MCountTracker.class) {
                if (instance == null) {
                    instance = new MCountTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the agent on every call using the current app key and channel instead of caching
     * it, so calls made before startTracking use an empty app key and a null channel.
     */
    private MCountAgent getAgent() {
        if (appKey == null) {
            appKey = "";
        }
        return MCountAgent.getInstance(appKey, channel);
    }

    /**
     * Clears the current transaction id before starting a new one, so the events that follow are
     * tied to a fresh transaction instead of the old one.
     */
    private void restartTransaction(Context context) {
        MCountAgent agent = getAgent();
        agent.clearCurrentTransactionId();
        agent.startTransaction(context);
    }

    /**
     * Writes the entry into the shared map and then pushes the whole map to the agent, so the
     * agent's copy reflects the change.
     */
    private void putBasicInfo(String key, Object value) {
        basicEventInfo.put(key, value);
        getAgent().setBasicEventInfoMap(basicEventInfo);
    }

    /**
     * Same push-after-change pattern as putBasicInfo, used when a field must disappear instead of
     * being set to null.
     */
    private void removeBasicInfo(String key) {
        basicEventInfo.remove(key);
        getAgent().setBasicEventInfoMap(basicEventInfo);
    }

    /**
     * Runs once: later calls return at once until stopTracking clears the flag. The app key and
     * channel must be stored before the first getAgent call, because each getAgent call looks up
     * the agent with them.
     */
    public void startTracking(Context context, String tag, String channel, String uniqueId, String subAppKey) {
        if (started) {
            return;
        }
        started = true;
        this.appContext = context.getApplicationContext();
        this.appKey = tag;
        this.channel = channel;
        getAgent().setDebugMode(debugMode);
        getAgent().setMapFileEncryptInDebug(true);
        getAgent().setAppUniqueId(uniqueId);
        getAgent().setSubAppKey(subAppKey);
        // The second argument is 1 only when RuntimeState.getStatus() returns 1, and 0 for any
        // other status.
        getAgent().init(context, 1 != RuntimeState.getStatus() ? 0 : 1, decodeString(554, 570, 3128));

        // Called after init, so the agent is already set up when it is told tracking has started.
        getAgent().onStart(context);
        // The listener holds on to the context passed to startTracking and uses it for every toast
        // it shows.
        getAgent().setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(String screenName, String viewName, Map<String, Object> kvs) {
                // The toast shows the screen and view names only when RuntimeState.debugMode is
                // set; otherwise a click report does nothing here.
                if (RuntimeState.debugMode) {
                    Toast.makeText(
                            context,
                            decodeClickString(0, 4, 15976) + screenName + decodeClickString(4, 10, 10175) + viewName,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });

    }

    /**
     * Does nothing if tracking was never started. Otherwise it stops the agent, clears the flag
     * and drops the singleton, so a later startTracking runs on a new instance.
     */
    public void stopTracking(Context context) {
        if (!started) {
            return;
        }
        started = false;
        getAgent().onStop(context);
        instance = null;
    }

    public void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public void logPageSwitch(Context ctx, String page) {
        getAgent().logPageSwitch(ctx, page);
    }

    /**
     * Goes through getInstance, so it reaches the agent even before startTracking, then using an
     * empty app key.
     */
    public static void logError(Context context, String stack) {
        MCountTracker.getInstance().getAgent().logError(context, stack);
    }

    /**
     * Returns null whenever tracking is stopped. logTransactionEvent treats null as having no
     * transaction.
     */
    public String getCurrentTransactionId() {
        if (!started) {
            return null;
        }
        return getAgent().getCurrentTransactionId();
    }

    public void setTimeOffset(long offset) {
        getAgent().setTimeOffsetSec(offset);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void uploadLog(Context ctx) {
        getAgent().uploadLog(ctx);
    }

    public void trackViewClick(View view, String page) {
        getAgent().trackViewClicked(view, page);
    }

    public void trackAdapterClick(AdapterView view, List<String> subPageList) {
        getAgent().trackAdapterViewClicked(view, subPageList);
    }

    public void trackRecyclerClick(RecyclerView view, List<String> subPageList) {
        getAgent().trackRecyclerViewClicked(view, subPageList);
    }

    public void hookPopupClicks(PopupWindow window) {
        getAgent().hookPopupWindowViewsClicked(window);
    }

    /**
     * Logs only when the context is a PluginProxyActivity. The page tag it gets from that activity
     * becomes the event type and tag becomes the event name, and logEvent drops the call if
     * either one is empty.
     */
    public void logPageFromContext(Context ctx, String tag) {
        if (ctx instanceof PluginProxyActivity) {
            PluginProxyActivity proxyActivity = (PluginProxyActivity) ctx;
            String pageTag = proxyActivity.getTrackName(ctx);
            logEvent(ctx, pageTag, tag);
        }
    }

    public static void reportTrackedEvent(Context ctx, String event) {
        // These events begin a new transaction before being logged.
        if (event.equals(decodeString(383, 386, 1539))
                || event.equals(decodeString(368, 383, 2111))
                || event.equals(decodeString(339, 355, 9399))
                || event.equals(decodeString(417, 438, 2229))
                || event.equals(decodeString(490, 516, 8922))
                || event.equals(decodeString(456, 490, 99))
                || event.equals(decodeString(355, 368, 2046))
                || event.equals(decodeString(386, 403, 9203))
                || event.equals(decodeString(438, 456, 9423))
                || event.equals(decodeString(403, 417, 4386))) {
            // The restart happens before the event below is logged, so the event already belongs
            // to the new transaction.
            MCountTracker.getInstance().restartTransaction(ctx);
        }

        // Every tracked event, restarting or not, is logged under one fixed event name, with the
        // string passed in stored under a single key.
        HashMap<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put(decodeString(516, 520, 2971), event);
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(520, 529, 9247), infoMap);
    }

    public static void reportLogEvent(Context ctx, String msg) {
        reportEventPair(ctx, msg, null);
    }

    public static void reportEventPair(Context ctx, String key, String value) {
        reportEventWithValue(ctx, key, value, null, null);
    }

    /**
     * Each overload fills the missing trailing arguments with null and ends in reportEvent, so all
     * of them share its empty-key check.
     */
    public static void reportEventWithValue(Context ctx, String key, String value, Integer num, String label) {
        reportEvent(ctx, key, value, num, label, null);
    }

    public static void reportEvent(Context ctx, String key, String value, Integer num, String label, String label2) {
        // A null or empty key drops the event completely; none of the other fields are sent.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put(decodeString(43, 46, 8869), key);
        eventMap.put(decodeString(46, 52, 9138), value);
        // The map holds nulls for any fields not supplied, so the agent receives every key, some
        // with null values.
        eventMap.put(decodeString(52, 62, 85), num);
        eventMap.put(decodeString(62, 71, 7290), label);
        eventMap.put(decodeString(71, 80, 1358), label2);
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(80, 89, 6994), eventMap);
    }

    public static void reportAction(Context ctx, String key, String value, String label) {
        HashMap<String, Object> actionMap = new HashMap<String, Object>();
        actionMap.put(decodeString(89, 98, 1626), key);
        actionMap.put(decodeString(98, 106, 2031), value);
        actionMap.put(decodeString(106, 112, 8571), label);
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(112, 132, 8111), actionMap);
    }

    public static void reportWithExtras(Context ctx, String key, String value, Map<String, ?> extras) {
        // Extras become a JSON object whose text is sent as the last label field. Null extras send
        // null there instead.
        JSONObject object = extras != null ? toJson(extras) : null;
        reportEvent(ctx, key, value, null, null, object != null ? object.toString() : null);
    }

    public static void reportDetail(Context ctx, String key, String value) {
        HashMap<String, Object> detailMap = new HashMap<String, Object>();
        detailMap.put(decodeString(132, 140, 4280), key);
        detailMap.put(decodeString(140, 146, 8395), value);
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(146, 158, 3459), detailMap);
    }

    public static void reportSession(Context ctx) {
        // Sent with a null map, so the event carries no parameters of its own.
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(158, 167, 5508), (HashMap<String, Object>) null);
    }

    public static void reportForeground(Context ctx) {
        // Marks a normal login in LoginState before the event is logged, whether or not tracking
        // has started.
        LoginState.getInstance().setNormalLogin();
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(167, 178, 1245), (HashMap<String, Object>) null);
    }

    public static void reportSimpleEvent(Context ctx, String key) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put(decodeString(178, 184, 2092), key);
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(184, 194, 6387), eventMap);
    }

    public static void reportPairEvent(Context ctx, String key, String value) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put(decodeString(194, 200, 9273), key);
        eventMap.put(decodeString(200, 206, 7503), value);
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(206, 228, 7536), eventMap);
    }

    public static void reportSingleValue(Context ctx, String label) {
        HashMap<String, Object> labelMap = new HashMap<>();
        labelMap.put(decodeString(242, 250, 5713), label);
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(250, 261, 140), labelMap);
    }

    public static void reportDoubleValue(Context ctx, String key, String value) {
        HashMap<String, Object> doubleMap = new HashMap<>();
        doubleMap.put(decodeString(261, 270, 1478), key);
        doubleMap.put(decodeString(270, 278, 9696), value);
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(278, 297, 7955), doubleMap);
    }

    public static void reportEndSession(Context ctx) {
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(228, 242, 5939), (HashMap<String, Object>) null);
    }

    public static void reportExit(Context ctx) {
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(297, 318, 5549), (HashMap<String, Object>) null);
    }

    public static void reportPageView(Context ctx, String page) {
        HashMap<String, Object> pageMap = new HashMap<>();
        pageMap.put(decodeString(318, 324, 1305), page);
        MCountTracker.getInstance().logTransactionEvent(ctx, decodeString(324, 339, 4202), pageMap);
    }

    /**
     * Unlike the static report methods, this calls the agent directly, so it does not check the
     * started flag or open a transaction. It returns without logging when timeSlices is null or
     * empty.
     */
    public void logTimedEvent(Context context, String tab, String group, String page, String extra, String extra2, long[][] timeSlices, String extra3) {
        if (timeSlices == null || timeSlices.length <= 0) {
            return;
        }
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put(decodeString(675, 682, 6575), tab);
        eventMap.put(decodeString(682, 691, 9017), group);
        eventMap.put(decodeString(691, 698, 186), page);
        // The two optional fields are left out of the map when null, while tab, group, page and
        // extra3 are always stored, even if null.
        if (extra != null) {
            eventMap.put(decodeString(698, 705, 7685), extra);
        }
        if (extra2 != null) {
            eventMap.put(decodeString(705, 712, 1426), extra2);
        }
        JSONArray times = new JSONArray();
        for (long[] item : timeSlices) {
            // Slices that are null or hold fewer than two values are skipped; only the first two
            // values of each remaining slice are sent. For example, {{5, 9}, null, {3}} sends a
            // single element built from 5 and 9.
            if (item == null || item.length < 2) {
                continue;
            }
            JSONObject elapsed = new JSONObject();
            try {
                elapsed.put(decodeString(712, 717, 5393), item[0]);
                elapsed.put(decodeString(717, 721, 4453), item[1]);
                times.put(elapsed);
            } catch (JSONException e) {
                // A failed put is logged and that slice is dropped; the loop goes on with the next
                // one.
                Logger.logException(e);
            }
        }
        eventMap.put(decodeString(721, 737, 8328), times);
        eventMap.put(decodeString(737, 739, 1423), extra3);
        getAgent().logEvent(context, decodeString(739, 757, 6141), eventMap);
    }

    /**
     * The shared path for the static report methods. Nothing is logged before startTracking or
     * after stopTracking.
     */
    public void logTransactionEvent(Context context, String event, HashMap<String, Object> extras) {
        if (!started) {
            return;
        }
        // Tracking has already started here, so a null id means the agent has no open transaction,
        // and one is started before the event is logged.
        String tx = getCurrentTransactionId();
        if (tx == null) {
            getAgent().startTransaction(context);
        }
        getAgent().logEvent(context, event, extras);
    }

    /**
     * Logs the SDK expiry record as one transaction event; like the static report methods, nothing
     * is logged while tracking has not started.
     */
    public void report(com.netease.mpay.widget.stats.ExpiryStats stats) {
        if (started) {
            logTransactionEvent(appContext, com.netease.mpay.widget.stats.ExpiryStats.EVENT, stats.toMap());
        }
    }

    /**
     * Both fields are required; if either is null or empty, nothing is logged.
     */
    public void logEvent(Context context, String eventType, String eventName) {
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(eventName)) {
            return;
        }
        HashMap<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put(decodeString(529, 538, 4450), eventType);
        eventParams.put(decodeString(538, 549, 4412), eventName);
        getAgent().logEvent(context, decodeString(549, 554, 5859), eventParams);
    }

    public void logOrderEvent(Context context, String orderId, String business, String roleId, String serverId, String itemId, String itemName, String moneyType, String payType, String transactionId) {
        HashMap<String, Object> orderMap = new HashMap<String, Object>();
        // The first entry pairs two decoded strings, so every order event carries the same fixed
        // value under that key, next to the fields passed in.
        orderMap.put(decodeString(570, 572, 1560), decodeString(572, 578, 1249));
        orderMap.put(decodeString(578, 585, 334), orderId);
        orderMap.put(decodeString(585, 595, 6417), business);
        orderMap.put(decodeString(595, 608, 6395), roleId);
        orderMap.put(decodeString(608, 612, 1271), serverId);
        orderMap.put(decodeString(612, 621, 9222), itemId);
        orderMap.put(decodeString(621, 632, 3915), itemName);
        orderMap.put(decodeString(632, 641, 5063), moneyType);
        orderMap.put(decodeString(641, 648, 7652), payType);
        orderMap.put(decodeString(648, 658, 2245), transactionId);
        // Logged directly through the agent, with no started check and no transaction handling.
        getAgent().logEvent(context, decodeString(658, 675, 8671), orderMap);
    }

    public void logCustomEvent(Context context, String eventType, String eventName, String eventType2, String eventName2) {
        HashMap<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put(decodeString(775, 782, 5934), eventType);
        eventParams.put(decodeString(782, 791, 2479), eventName);
        eventParams.put(decodeString(791, 797, 4252), eventType2);
        eventParams.put(decodeString(797, 799, 2920), eventName2);
        // Like logOrderEvent, this skips the started check, and null arguments are stored as null
        // values.
        getAgent().logEvent(context, decodeString(799, 811, 6259), eventParams);
    }

    public void setBasicInfo(String screenName, String activityName, String label) {
        // Clearing first replaces the whole map, so any user id set earlier through setUserId is
        // removed until setUserId runs again.
        basicEventInfo.clear();
        basicEventInfo.put(decodeString(757, 764, 4024), screenName);
        basicEventInfo.put(decodeString(764, 771, 814), activityName);
        basicEventInfo.put(decodeString(771, 775, 1660), label);
        getAgent().setBasicEventInfoMap(basicEventInfo);
    }

    public void setUserId(String userId) {
        // Locks on the tracker while changing the shared map. A null id removes the entry instead
        // of storing a null value.
        synchronized (this) {
            if (userId != null) {
                putBasicInfo(decodeString(811, 818, 3861), userId);
            } else {
                removeBasicInfo(decodeString(818, 825, 229));
            }
        }
    }

    public void setUniqueId(String uniqueId) {
        getAgent().setAppUniqueId(uniqueId);
    }

    /**
     * Every id here is below 10001, so each constant is just its number written as decimal text;
     * for example, EVENT_10 is "10". The named ones are the login channel types of the same number.
     */
    public static final class EventKeys {
        public static final String EVENT_10 = MCountTracker.toEventName(10);
        // The WeChat login channel (9).
        public static final String WEIXIN = MCountTracker.toEventName(9);
        public static final String EVENT_24 = MCountTracker.toEventName(24);
        // The Weibo login channel (3).
        public static final String WEIBO = MCountTracker.toEventName(3);
        // The Apple sign-in channel (22).
        public static final String APPLE_LOGIN = MCountTracker.toEventName(22);
        public static final String EVENT_23 = MCountTracker.toEventName(23);
        public static final String EVENT_21 = MCountTracker.toEventName(21);
        // The Yixin login channel (19).
        public static final String YIXIN = MCountTracker.toEventName(19);
        public static final String EVENT_5 = MCountTracker.toEventName(5);
        public static final String EVENT_4 = MCountTracker.toEventName(4);
        // The Blizzard login channel (18).
        public static final String BLIZZARD_LOGIN = MCountTracker.toEventName(18);
        // The NetEase OAuth login channel (25), whose account info OAuthLoginPage reads.
        public static final String OAUTH_LOGIN = MCountTracker.toEventName(25);
        // The events of the Google and Facebook sign-in flows, named by their channel.
        public static final String google = "google";
        public static final String facebook = "facebook";
    }

    /**
     * Clears the login state first, then counts the accounts stored for the current session and
     * logs that count with the component and sort values.
     */
    public static void reportListCount(Context context, String pageName, Integer sort, String component) {
        LoginState.getInstance().clearLoginState();
        int len = 0;
        try {
            AccountStore store = new AccountStore(context, pageName);
            SessionState sessionState = store.getSessionStore().load();
            // Any failure while opening the store or reading either table is logged and leaves the
            // count at 0, so the event is still sent.
            len = store.getUserCache().loadRecord(sessionState.id).entries.size();
        } catch (Exception e) {
            Logger.logException(e);
        }
        // A raw map is used, so the Integer count and sort values and the String component go in
        // without type checks.
        HashMap map = new HashMap();
        map.put(decodeString(4, 10, 9642), component);
        map.put(decodeString(10, 20, 6659), sort);
        map.put(decodeString(20, 31, 920), len);
        // Goes through logTransactionEvent, so the event is dropped when tracking has not started,
        // although the login state above has already been cleared.
        MCountTracker.getInstance().logTransactionEvent(context, decodeString(31, 43, 3786), map);

    }

    /**
     * Builds a flat JSON object with one field per map entry. A value that JSONObject refuses is
     * logged and left out, while the remaining entries are still added.
     */
    private static JSONObject toJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Keys are trimmed, so " a" and "a" become the same field and the later entry wins. A
            // null key would throw here and is not caught.
            String key = entry.getKey().trim();
            try {
                json.put(key, entry.getValue());
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
        return json;
    }

    /**
     * Only id 10001 maps to a decoded four-character name. Every other id, including negatives,
     * turns into its decimal text, such as 24 into "24".
     */
    public static String toEventName(int eventId) {
        switch (eventId) {
            case 10001:
                return decodeString(0, 4, 2265);
            default:
                return String.valueOf(eventId);
        }
    }

}
