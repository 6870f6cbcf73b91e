/*
 * Records analytics events and either hands them to DataCollect for batching or uploads each one
 * straight away. init must run first. It stores the key, batch flag, wrapper class and debug flag
 * in static fields and builds the OkHttp client that the upload task reads later. trackEvent and
 * its helpers build a DataPoint through a wrapper, log it when debug is on, and then either append
 * it to DataCollect or submit a DAUploadRunnable to a shared thread pool. That runnable sends the
 * point as a Base64 query parameter in one HTTP request. The nested classes hold string constants
 * meant as event ids, categories, labels, attribute names and attribute values; every string in
 * the file is rebuilt at class initialisation by XOR-ing a slice of a short array with a per-call
 * key.
 */
package com.netease.epay.sdk.datac;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.brick.guard.LogUtil;
import com.netease.epay.sdk.base.datacoll.BaseDataPointWrapper;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.datacoll.DataPoint;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.SdkBase64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * All members are static, so one process holds one configuration; each call to init overwrites
 * what an earlier call stored, and tasks still queued read the newest values when they run.
 */
public class DATrackUtil {

    /**
     * Null until init runs. It is passed to DataCollect.init as the key, and DAUploadRunnable.run
     * hashes it with HashUtil.md5 to get a header value for each immediate upload.
     */
    private static String HUBBLE_KEY;
    /**
     * When true, trackEvent hands points to DataCollect.append; when false, each point is uploaded
     * on its own. It stays false until init sets it.
     */
    private static boolean enableBatchHubble;
    /**
     * Read once when the class initialises, so a later change in available processors does not
     * resize the pool.
     */
    private static final int NUM_CPU_BOUND_THREADS = Runtime.getRuntime().availableProcessors();
    /**
     * The pool is fixed at twice the processor count, for example 4 processors give 8 threads.
     * Extra tasks wait in the pool's unbounded queue. The field is package-private and only
     * trackEvent submits to it.
     */
    static final ExecutorService sBoundExecutor = Executors.newFixedThreadPool(NUM_CPU_BOUND_THREADS * 2);
    /**
     * Only print reads this flag; when it is false no debug JSON is built or logged.
     */
    private static boolean debug;
    /**
     * Built in init and read by DAUploadRunnable.run on pool threads, so it must be set before the
     * first immediate upload.
     */
    private static OkHttpClient sOkHttpClient;
    /**
     * Optional DataPoint wrapper subclass chosen in init. trackEvent creates one through its
     * no-argument constructor for each event; null means the base wrapper is used.
     */
    private static Class<? extends BaseDataPointWrapper> dpWrapperClass = null;

    /**
     * Source characters for the outer class's own strings. This field must stay above HOST,
     * because static initialisers run in textual order and decodeString would otherwise read a
     * null array while the class loads.
     */
    private static short[] encodedChars = {-16437, -16439, -16420, -16435, -16433, -16441, -16422, -16431, -16494, -27724, -27722,
            -27741, -27726, -27728, -27720, -27739, -27730, -23415, -23313, -23326, -23327, -23322, -23313, -23367,
            -28068, -28079, -28078, -28075, -28068, -21870, -21763, -21778, -21763, -21770, -21780, -21807, -21764,
            -21854, -28042, -28059, -28042, -28035, -28057, -28070, -28041, -22668, -22753, -22774, -22774, -22772,
            -22761, -22756, -22773, -22774, -22757, -22771, -22716, -18547, -18536, -18536, -18530, -18555, -18546,
            -18535, -18536, -18551, -18529, -17902, -17903, -17799, -17812, -17812, -17814, -17807, -17798, -17811,
            -17812, -17795, -17813, -17886, -19422, -19423, -19423, -19443, -19365, -19438, -19443, -19365, -27455,
            -27454, -27410, -27464, -27407, -27410, -27464, 4306, 4313, 4298, 4324, 4297, 4288, 4309, 4492, 4507, 4493,
            4491, 4498, 4490, 6350, 6361, 6361, 6340, 6361, 6351, 6350, 6360, 6344, 3579, 3564, 3578, 3580, 3557, 3581,
            3565, 3564, 3578, 3562, -16202, -16223, -16223, -16196, -16223, -16201, -16202, -16224, -16208, -4543,
            -4537, -4523, -4523, -4521, -4543, -4538, -4493, -4527, -4538, -4517, -4515, -4516, -3910, -3930, -3930,
            -3934, -3935, -3864, -3843, -3843, -3910, -3929, -3920, -3920, -3906, -3913, -3844, -3908, -3913, -3930,
            -3913, -3917, -3935, -3913, -3844, -3919, -3907, -3905, -3843, -3930, -3936, -3917, -3919, -3911, -3843,
            -3935, -3843};

    /**
     * Decoded once during class initialisation from entries 149 to 183, which gives a 35-character
     * string.
     */
    private static String HOST = decodeString(149, 184, -3886);

    /**
     * Builds a string of end minus start characters. Each entry from index start is XOR-ed with
     * key and narrowed to a char. For example, the range (0, 9) yields 9 characters from entries 0
     * to 8. If end is less than start, the char array cannot be allocated; if end runs past the
     * array, indexing fails, and during a static initialiser that failure stops the class from
     * loading.
     */
    private static String decodeString(int start, int end, int key) {
        // The length is fixed by the range alone, so the decoded string always has exactly end
        // minus start chars, even when some decoded values are zero.
        char[] cc = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Both the short and the int key are promoted to int, with the short sign-extended.
            // The char cast keeps only the low 16 bits, so the sign-extension bits never reach the
            // result.
            cc[i] = (char) (encodedChars[i + start] ^ key);
        }
        return new String(cc);
    }

    /**
     * Precondition: attr and cxt are non-null, because both are dereferenced directly. Settings
     * are copied into static fields so that later static calls need no arguments. trackEvent does
     * nothing to stop earlier calls, so init should come before any tracking.
     */
    public static void init(Context cxt, DataCollectInit attr) {
        // flushSize is only forwarded to DataCollect.init; this class never reads it again.
        int flushSize = attr.flushSize;
        enableBatchHubble = attr.enableBatchHubble;
        dpWrapperClass = attr.dpWrapperClass;
        // DataCollect receives the application-wide context obtained from cxt rather than cxt
        // itself, together with the key and flush size.
        DataCollect.init(cxt.getApplicationContext(), attr.hub_key, flushSize);
        // The key is saved only after DataCollect.init has returned. An exception there leaves the
        // key unset here.
        HUBBLE_KEY = attr.hub_key;
        // The debug flag is set last among the plain settings, so print stays silent until init
        // reaches this point.
        debug = attr.debug;
        // Each init call builds a fresh client. It has a 15-second connect timeout and a 20-second
        // write timeout; settings not named here keep OkHttp's defaults.
        sOkHttpClient = new OkHttpClient.Builder()
                      .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Writes one debug line for a point. The three header fields are printed first and then
     * removed from the JSON. The remaining keys follow, and one key holds a nested object whose
     * entries each get their own line pattern.
     */
    private static void print(DataPoint dataPoint) {
        // Returning before toJson means nothing is serialised when debug is off.
        if (!debug) {
            return;
        }
        // Any removals below act on the JSONObject that toJson returned for this call.
        JSONObject json = dataPoint.toJson();
        StringBuilder sb = new StringBuilder();
        // The header is built from three fixed keys, each after its own literal prefix. A key that
        // is missing prints as an empty string, because optString returns empty text for an absent
        // name.
        sb.append(decodeString(0,9,-16472)).append(json.optString(decodeString(9,17,-27689)));
        sb.append(decodeString(17,24,-23421)).append(json.optString(decodeString(24,29,-28112)));
        sb.append(decodeString(29,38,-21864)).append(json.optString(decodeString(38,45,-28141)));
        // This closes the header part before the per-key lines are appended.
        sb.append(decodeString(45,57,-22658));

        // These three keys are dropped so the loop below does not print them a second time. The
        // removal uses the same decoded key strings as the lookups above, so both must decode from
        // the same ranges and keys.
        json.remove(decodeString(9,17,-27689));
        json.remove(decodeString(24,29,-28112));
        json.remove(decodeString(38,45,-28141));

        // Keys are visited in whatever order the JSONObject iterator yields.
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // TextUtils.equals tolerates nulls. This branch handles the one key whose value is
            // expected to be a nested JSON object.
            if (TextUtils.equals(key, decodeString(57,67,-18452))) {
                // The pattern is formatted with an empty argument array, so it may hold only
                // literal text and escapes, not placeholders that need values.
                sb.append(String.format(decodeString(67,80,-17896), new Object[0]));
                // optJSONObject returns null when the value is absent or is not a JSON object. The
                // loop below reads that result directly.
                JSONObject vals = json.optJSONObject(decodeString(57,67,-18452));
                Iterator<String> iterator = vals.keys();
                while (iterator.hasNext()) {
                    String keyInfo = iterator.next();
                    // Each nested entry is formatted with the pattern's two arguments, the inner
                    // key and its value as a string.
                    sb.append(String.format(decodeString(80,88,-19416),
                            keyInfo,
                            vals.optString(keyInfo)));
                }
                // This skips the generic line for the nested key, because its entries were already
                // written above.
                continue;
            }
            // Every other key gets one formatted line with the key and its value taken through
            // optString.
            sb.append(String.format(decodeString(88,95,-27445),
                    key, json.optString(key)));
        }
        // The whole description goes out as a single LogUtil.d call, so one event appears as one
        // log entry.
        LogUtil.d(sb.toString());
    }

    /**
     * 埋点收集
     *
     * @param category   分类
     * @param eventID    事件ID
     * @param label      事件标签
     * @param attributes 事件属性
     */
    public static void trackEvent(String eventID, String category, String label, Map<String, String> attributes) {
        // A new wrapper is made for every event, so builder state is never shared between calls or
        // threads.
        BaseDataPointWrapper dpWrapper = null;
        if (dpWrapperClass != null) {
            // newInstance needs an accessible no-argument constructor. IllegalAccessException and
            // InstantiationException are caught and only printed, which leaves dpWrapper null.
            try {
                dpWrapper = dpWrapperClass.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        // This falls back to the base wrapper when no class was configured or creation failed, so
        // a point is always built.
        if (dpWrapper == null) {
            dpWrapper = new BaseDataPointWrapper();
        }
        // The event data is passed into the wrapper's chained setters. Note that eventID is the
        // first parameter of this method even though the Javadoc lists category first.
        dpWrapper.category(category).label(label).eventId(eventID).attrs(attributes);
        // The built point is used for the debug log, the batch queue or the upload, and the
        // listener, depending on the mode.
        DataPoint dp = dpWrapper.build();
        // Logging happens before dispatch, so debug output appears in both batch and immediate
        // modes.
        print(dp);

        // The flag only decides which branch runs. Nothing here moves points already appended to
        // DataCollect when the flag later changes.
        if (enableBatchHubble){
            DataCollect.append(dp);
        }else {
            // The Future returned by submit is ignored. An exception thrown inside run is
            // therefore held in that Future and never reported here. The upload runs later on a
            // pool thread, after this method has already returned.
            sBoundExecutor.submit(new DAUploadRunnable(dp));
            // The listener is fetched on every event, so one registered after init is still picked
            // up. This method calls it only on the immediate path, after the upload task is queued
            // but usually before it finishes.
            DCListener dcListener = DataCollect.getDcListener();
            if (dcListener != null){
                dcListener.dc(dp);
            }
        }
    }

    /**
     * This wraps trackEvent with a one-entry attribute map. A null bizType gives an empty but
     * non-null map, so trackEvent always receives a map.
     */
    public static void trackEventWithBizType(String eventID, String category, String label, String bizType) {
        Map<String, String> attributes = new HashMap<>();
        if (bizType != null) {
            // The attribute name is decoded on every call rather than cached, and it is taken from
            // this class's own array.
            attributes.put(decodeString(95,102,4272), bizType);
        }
        trackEvent(eventID, category, label, attributes);
    }

    /**
     * This builds the attribute map from the two optional values and delegates to trackEvent. Each
     * null argument simply leaves its key out of the map.
     */
    public static void trackOperationEvent(String eventID, String category, String label,
                                           String type, String opResult) {
        Map<String, String> attributes = new HashMap<>();
        if (type != null) {
            attributes.put(decodeString(102,108,4606), type);
        }
        if (opResult != null) {
            // The same opResult is stored under two different attribute names. For example,
            // opResult "ok" adds two entries, both with the value "ok".
            attributes.put(decodeString(108,117,6315), opResult);
            attributes.put(decodeString(117,127,3465), opResult);
        }
        trackEvent(eventID, category, label, attributes);
    }


    /**
     * The category is fixed by this method, so callers supply only event id, label and action
     * type.
     */
    public static void trackSuggestActionOccur(String eventID, String label,String actionType){
        Map<String, String> attributes = new HashMap<>();
        // actionType is stored even when null, because HashMap accepts null values; that null then
        // reaches the wrapper's attrs call.
        attributes.put(decodeString(127,136,-16173), actionType);
        // The category string comes from this outer class's array, not from the Category
        // constants.
        trackEvent(eventID, decodeString(136,149,-4558),label, attributes);
    }

    /**
     * These are attribute values for use in the maps passed to trackEvent. The class has its own
     * array and decoder, which hide the outer ones. Being a static nested class, it initialises on
     * first use independently of DATrackUtil's other nested classes.
     */
    public static class AttrValue {
        /**
         * This array must stay above the field initialisers below, because they decode from it in
         * declaration order during class initialisation.
         */
        private static short[] encodedChars = {-20290, -20291, -20304, -20291, -20302, -20289, -20295, -20340, -20291, -20315,
                17582, -10160, -10153, -10145, -10150, -23007, -22994, -22999, -23008, -23006, -22987, -22985, -22987,
                -22994, -22999, -22989, -32468, -32465, -32466, -32473, -32464, -32461, -32476, -4269, -4257, -4259,
                -4270, -4263, -4258, -4267, -4268, -4256, -4271, -4279, -28072, -28068, -28096, -28086, -28094, -28039,
                -28088, -28080, 2477, 2490, 2476, 2475, 2447, 2494, 2470, -15801, -15805, -15777, -15787, -15779,
                -15770, -15785, -15793, 31050, 31057, 31062, 31051, 31053, 31049, 31050, 31069, -5861, -5883, -5861,
                -5877, -5881, -5876, -5875, 1533, 1531, 1517, 1517, 1515, 1533, 1533, 1445, 21215, -31621, 26590, 1050,
                1051, 1074, 1027, 1051};
        /**
         * Entries 0 to 9 are used (the end index is exclusive), so this value is 10 characters
         * long.
         */
        public static String BALANCE_PAY = decodeString(0, 10, -20260);
        /**
         * A one-entry range, so this value is a single character.
         */
        public static String EXT_LABEL_ADD_CARD_ORIGIN = decodeString(10, 11, 17567);
        public static String FAIL = decodeString(11, 15, -10186);
        public static String FINGER_PRINT = decodeString(15, 26, -22969);
        public static String LONG_PSD = decodeString(26, 33, -32448);
        /**
         * Entries 33 to 43 give 11 characters.
         */
        public static String PAYMETHOD_COMBINEDPAY = decodeString(33, 44, -4304);
        public static String PAYMETHOD_QUICKPAY = decodeString(44, 52, -28119);
        public static String PAYMETHOD_RESTPAY = decodeString(52, 59, 2527);
        /**
         * Each constant has its own XOR key, so equal source entries decode to different
         * characters under different keys.
         */
        public static String QUICK_PAY = decodeString(59, 67, -15818);
        public static String SHORT_PSD = decodeString(67, 75, 31033);
        public static String SMS_CODE = decodeString(75, 82, -5784);
        public static String SUCC = decodeString(82, 89, 1422);
        /**
         * The four XYPAY_STATUS values each take one entry, from 89 to 92, so each is one
         * character long.
         */
        public static String XYPAY_STATUS_INVISIBLE = decodeString(89, 90, 1425);
        public static String XYPAY_STATUS_SIGNABLE = decodeString(90, 91, 21228);
        public static String XYPAY_STATUS_UNUSEABLE = decodeString(91, 92, -31671);
        public static String XYPAY_STATUS_USEABLE = decodeString(92, 93, 26607);
        /**
         * The last range ends at 98, which is the array's full length. Extending a range past it
         * would fail during class initialisation.
         */
        public static String XY_PAY = decodeString(93, 98, 1122);

        /**
         * This works the same way as the outer decoder but reads AttrValue's array, so ranges here
         * refer only to that array.
         */
        private static String decodeString(int start, int end, int key) {
            char[] cc = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                cc[i] = (char) (encodedChars[i + start] ^ key);
            }
            return new String(cc);
        }
    }

    /**
     * Category names for trackEvent's category argument, decoded from this class's own array the
     * first time any field is read.
     */
    public static class Category {
        // 分类
        private static short[] encodedChars = {-15664, -15659, -15659, -15630, -15664, -15677, -15659, 19710, 19709, 19698, 19703,
                19678, 19701, 19698, 19704, 24812, 24815, 24800, 24805, 24781, 24815, 24828, 24810, 24769, 24781, 24796,
                3257, 3263, 3240, 3246, 3251, 3260, 3251, 3257, 3259, 3246, 3263, 3223, 3259, 3252, 3259, 3261, 3263,
                3552, 3563, 3554, 3569, 3556, 3558, -14609, -14594, -14615, -14616, -14619, -14600, -14628, -14611,
                -14603, 22876, 22857, 22872, 22848, 22889, 22859, 22876, 22857, 22872, 22864, 22877, 22906, 22872,
                22859, 22877, -11256, -11249, -11251, -11253, -11222, -11253, -11238, -11253, -11251, -11238, -16370,
                -16372, -16355, -16348, -16378, -16377, -16372, -16368, -17917, -17897, -17871, -17907, -17908, -17911,
                -17871, -17895, -17905, -17918, -17918, -17909, -17894, -21071, -21106, -21093, -21104, -21057, -21109,
                -21110, -21103, -21074, -21089, -21113, 10763, 10778, 10754, 12661, 12647, 12647, 12667, 12647, 12669,
                12661, 12640, 12657, 12631, 12667, 12666, 12658, 12669, 12646, 12665, -13356, -13374, -13357, -13324,
                -13361, -13368, -13355, -13357, -13321, -13370, -13356, -13356, -13360, -13368, -13355, -13373, -19845,
                -19843, -19857, -19857, -19859, -19845, -19844, -19895, -19861, -19844, -19871, -19865, -19866, -21672,
                -21692, -21666, -21687, -21687, -21654, -21683, -21681, -21672, -21693, -21666, 10878, 10857, 10852,
                10849, 10860, 10857, 10876, 10861, 10826, 10849, 10854, 10860, 10861, 10860, 10827, 10857, 10874, 10860,
                -9150, -9131, -9128, -9123, -9136, -9131, -9152, -9135, -9113, -9124, -9125, -9146, -9152, -9116, -9131,
                -9145, -9145, -9149, -9125, -9146, -9136, 4490, 4505, 4494, 4488, 4501, 4506, 4485};
        /**
         * The fields are not declared in array order; each one names its own range. For example,
         * this one reads entries 134 to 149 and so is 16 characters long.
         */
        public static String SET_SHORT_PASSWORD = decodeString(134,150,-13401);
        public static String ADD_CARD = decodeString(0,7,-15695);
        public static String GET_MONEY = decodeString(83,91,-16279);
        /**
         * Entries 43 to 48 give a 6-character value.
         */
        public static String CHARGE = decodeString(43,49,3459);
        public static String CREDIT_PAY = decodeString(49,58,-14708);
        /**
         * A 3-character value taken from entries 115 to 117.
         */
        public static String PAY = decodeString(115,118,10875);
        public static String VERTIFY = decodeString(213,220,4604);

        /**
         * Ranges in this class run from 0 up to 220, which is where VERTIFY's range ends.
         */
        public static String BANK_BIND = decodeString(7,15,19612);
        public static String BANK_CARD_OCR = decodeString(15,26,24718);
        public static String CA_MANAGE = decodeString(26,43,3290);
        public static String VALIDATE_BINDED_CARD = decodeString(174,192,10760);
        public static String EPAY_PREPAIDCARD = decodeString(58,73,22841);
        public static String MY_CBG_WALLET = decodeString(91,104,-17810);
        public static String OPEN_AUTOPAY = decodeString(104,115,-20994);
        /**
         * Entries 150 to 162 give 13 characters. Any matching category used elsewhere in this file
         * is decoded from a different array and key.
         */
        public static String SUGGESTION_ACTION = decodeString(150,163,-19960);
        public static String THREE_FACTOR = decodeString(163,174,-21716);
        public static String VALIDATE_SHORT_PASSWORD = decodeString(192,213,-9164);
        public static String QUHUA_ASSOSIATE_CONFIRM = decodeString(118,134,12564);
        public static String FACE_DETECT = decodeString(73,83,-11154);

        /**
         * This reads Category's array only, so its ranges cannot be mixed with those of other
         * classes.
         */
        private static String decodeString(int start, int end, int key) {
            char[] cc = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                cc[i] = (char) (encodedChars[i + start] ^ key);
            }
            return new String(cc);
        }
    }

    /**
     * Attribute names used as keys in the maps passed to trackEvent, decoded from this class's
     * array at class initialisation.
     */
    public static class Attribute {
        // 属性名
        private static short[] encodedChars = {-7381, -7384, -7385, -7390, -7392, -7379, -12252, -12241, -12228, -12270, -12225,
                -12234, -12253, -17617, -17608, -17602, -17628, -17629, -17624, -17602, -17602, -17634, -17624, -17604,
                -17608, -17624, -17629, -17618, -17624, -21218, -21220, -21233, -21223, -21202, -21239, -21220, -21239,
                -21240, -21234, 5506, 5504, 5523, 5509, 5557, 5528, 5521, 5508, 26713, 26709, 26708, 26718, 26707,
                26702, 26707, 26709, 26708, 25740, 25741, 25756, 25741, 25739, 25756, 25773, 25734, 25756, 25754, 25729,
                25741, 25755, -30136, -30141, -30119, -30113, -30124, -30087, -30124, -30115, -30136, -9259, -9278,
                -9278, -9249, -9278, -29964, -29981, -29981, -29954, -29981, -29963, -29964, -29982, -29966, 18513,
                18502, 18502, 18523, 18502, 18528, 18509, 18500, 18513, -22719, -22692, -22704, -22661, -22712, -22715,
                -22714, -22719, -22712, -22246, -22272, -22211, -22250, -22268, -22234, -22272, -22250, -22271, -31387,
                -31380, -31361, -31380, -31387, -32669, -32644, -32663, -32642, -32659, -32648, -32667, -32669, -32670,
                -32674, -32663, -32641, -32647, -32672, -32648, -30499, -30516, -30518, -30520, -30503, -30524, -30503,
                -30527, -30520, 18960, 18962, 18949, 18950, 18949, 18962, 18949, 18958, 18964, 18953, 18945, 18956,
                18996, 18969, 18960, 18949, 28162, 28166, 28186, 28176, 28184, 28163, 28178, 28170, 28186, 28183,
                -19807, -19786, -19808, -19802, -19777, -19801, -9395, -9382, -9396, -9398, -9389, -9397, -9381, -9382,
                -9396, -9380, -15052, -15053, -15066, -15053, -15070};
        /**
         * Entries 92 to 100 give a 9-character name.
         */
        public static String ERROR_TYPE = decodeString(92,101,18484);
        public static String RESULT_DESC = decodeString(180,190,-9409);
        public static String BIZ_TYPE = decodeString(6,13,-12218);
        /**
         * Entries 174 to 179 give a 6-character name.
         */
        public static String RESULT = decodeString(174,180,-19757);
        public static String CONDITION = decodeString(47,56,26682);
        public static String ENTRY_TYPE = decodeString(69,78,-30163);
        public static String EXT_LABEL = decodeString(101,110,-22748);
        /**
         * Entries 124 to 138 give a 15-character name.
         */
        public static String OPERATION_RESULT = decodeString(124,139,-32756);


        public static String QUICKPAY_ID = decodeString(164,174,28275);
        /**
         * Entries 190 to 194 give a 5-character name and use the last entries of the array.
         */
        public static String STATE = decodeString(190,195,-15033);
        public static String ERROR = decodeString(78,83,-9296);
        public static String ERRORDESC = decodeString(83,92,-30063);


        public static String IS_NEW_USER = decodeString(110,119,-22157);
        public static String PAGE_TITLE = decodeString(139,148,-30547);
        public static String LEVEL = decodeString(119,124,-31479);
        public static String PREFERENTIAL_TYPE = decodeString(148,164,19040);

        /**
         * Entries 0 to 5 give a 6-character name.
         */
        public static String BANK_ID = decodeString(0,6,-7351);
        public static String CARD_STATUS = decodeString(29,39,-21123);
        public static String CARD_TYPE = decodeString(39,47,5601);
        /**
         * Entries 13 to 28 give a 16-character name.
         */
        public static String BUSINESS_SEQUENCE = decodeString(13,29,-17587);


        public static String DETECT_ENTRIES = decodeString(56,69,25832);

        /**
         * This reads Attribute's array. Field initialisers call it in declaration order, which is
         * safe because the array is declared first.
         */
        private static String decodeString(int start, int end, int key) {
            char[] cc = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                cc[i] = (char) (encodedChars[i + start] ^ key);
            }
            return new String(cc);
        }
    }

    /**
     * Page labels for trackEvent's label argument, decoded from this class's own array. Several
     * names start with a capital P and keep mixed case as declared.
     */
    public static class Label {
        // 标签
        private static short[] encodedChars = {-12647, -12646, -12651, -12656, -12616, -12646, -12663, -12641, -12632, -12648,
                -12646, -12651, 3780, 3783, 3784, 3789, 3813, 3783, 3796, 3778, 3829, 3781, 3783, 3784, 3828, 3779,
                3797, 3795, 3786, 3794, -7222, -7223, -7226, -7229, -7196, -7231, -7205, -7204, 310, 317, 308, 295, 306,
                304, 261, 308, 306, 304, -20073, -20069, -20070, -20078, -20067, -20090, -20071, -20038, -20079, -20093,
                -20057, -20068, -20069, -20090, -20096, -20060, -20075, -20089, -20089, -20093, -20069, -20090, -20080,
                -13244, -13227, -13246, -13245, -13234, -13229, -13193, -13242, -13218, -11100, -11101, -11103, -11097,
                -11130, -11097, -11082, -11097, -11103, -11082, -18924, -18925, -18917, -18914, -18910, -18915, -18942,
                11062, 11067, 11066, 11057, 11017, 11066, 11053, 11062, 11065, 11046, 18575, 18568, 18582, 18579, 18578,
                18597, 18567, 18580, 18562, 18607, 18568, 18560, 18569, -25481, -25488, -25490, -25493, -25494, -25507,
                -25473, -25492, -25478, -25520, -25493, -25485, -21741, -21740, -21750, -21745, -21746, -21716, -21729,
                -21752, -21741, -21732, -21741, -21735, -21733, -21746, -21741, -21739, -21740, -21703, -21739, -21730,
                -21729, -18262, -18251, -18272, -18261, -18300, -18256, -18255, -18262, -18283, -18268, -18244, -14008,
                -13991, -14015, -13955, -14008, -13991, -14015, -13957, -13991, -14006, -13988, 32363, 32378, 32354,
                32338, 32373, 32381, 32372, -3447, -3432, -3456, -3404, -3428, -3443, -3439, -3434, -3427, 4762, 4745,
                4783, 4792, 4798, 4771, 4780, 4771, 4777, 4779, 4798, 4783, 4760, 4783, 4793, 4799, 4774, 4798, -3384,
                -3331, -3352, -3335, -3359, -3385, -3333, -3335, -3350, -3332, -21770, -21824, -21817, -21819, -21821,
                -21767, -21820, -21817, -21816, -21811, -9743, -9784, -9777, -9769, -9792, -9779, -9784, -9787, -9730,
                -9790, -9792, -9773, -9787, 21003, 21001, 21022, 21021, 21022, 21001, 21022, 21013, 21007, 21010, 21018,
                21015, 21055, 21022, 21007, 21018, 21010, 21015, -17499, -17514, -17520, -17529, -17535, -17508, -17517,
                -17508, -17514, -17516, -17535, -17520, -17480, -17516, -17509, -17516, -17518, -17520, -4665, -4620,
                -4609, -4616, -4616, -4636, -4622, -4671, -4622, -4635, -4610, -4623, -4626, -4669, -4626, -4633, -4622,
                15771, 15784, 15780, 15791, 15790, 15773, 15790, 15801, 15778, 15789, 15794, 14640, 14601, 14596, 14597,
                14606, 14646, 14597, 14610, 14601, 14598, 14617, 3223, 3205, 3205, 3225, 3205, 3231, 3223, 3202, 3219,
                3253, 3225, 3224, 3216, 3231, 3204, 3227, 16683, 16701, 16692, 16701, 16699, 16684, 16667, 16697, 16682,
                16700, 28853, 28835, 28850, 28808, 28835, 28849, 28821, 28846, 28841, 28852, 28850, 28822, 28839, 28853,
                28853, 28849, 28841, 28852, 28834, 21520, 21527, 21506, 21521, 21527, 21564, 21509, 21514, 21508, 21526,
                21521, 21510, 21555, 21506, 21530, -29863, -29883, -29857, -29880, -29880, -29845, -29876, -29874,
                -29863, -29886, -29857, -29842, -29880, -29857, -29863, -29884, -29877, -29884, -29874, -29876, -29863,
                -29880, -8627, -8624, -8639, -8624, -8616, -8617, -8599, -8616, -8610, -8612, -12860, -12845, -12834,
                -12837, -12842, -12845, -12858, -12841, -12831, -12838, -12835, -12864, -12858, -12830, -12845, -12863,
                -12863, -12859, -12835, -12864, -12842, 28520, 28539, 28524, 28522, 28535, 28536, 28519, 28481, 28526,
                28543, 28537, 28539, -8632, -8610, -8621, -8621, -8614, -8629, -8608, -8625, -8610, -8616, -8614};
        /**
         * Entries 409 to 429 give 21 characters.
         */
        public static String VALIDATE_SHORT_PASSWORD = decodeString(409,430,-12878);
        public static String BANK_LIST = decodeString(30,38,-7256);
        public static String PEPAY_CARD = decodeString(209,219,-3432);
        /**
         * Entries 191 to 208 give an 18-character label.
         */
        public static String PCertificateResult = decodeString(191,209,4810);
        public static String PcertificateManage = decodeString(260,278,-17419);
        public static String PchooseVerifyType = decodeString(278,295,-4713);
        public static String PidenVerify = decodeString(306,317,14688);
        /**
         * Entries 132 to 152 give 21 characters.
         */
        public static String INPUT_VERIFICATION_CODE = decodeString(132,153,-21638);
        public static String VERIFY_PAGE = decodeString(430,442,28446);
        public static String PcodeVerify = decodeString(295,306,15819);

        public static String PFACE_BANK = decodeString(219,229,-21850);
        public static String PAY_METHOD = decodeString(182,191,-3335);
        /**
         * Entries 175 to 181 give 7 characters.
         */
        public static String PAY_INFO = decodeString(175,182,32283);

        public static String PREFERENTIAL_DETAIL = decodeString(242,260,21115);

        public static String WALLET_PAGE = decodeString(442,453,-8641);
        public static String CHARGE_PAGE = decodeString(38,48,341);
        /**
         * Entries 399 to 408 give 10 characters.
         */
        public static String TIXIAN_PAGE = decodeString(399,409,-8647);

        public static String CREDIT_PAY = decodeString(71,80,-13273);
        public static String PINVALID_CARD = decodeString(229,242,-9823);
        public static String SELECT_CARD = decodeString(333,343,16728);

        public static String BANK_CARD_SCAN = decodeString(0,12,-12549);
        public static String INPUT_CARD_INFO = decodeString(107,120,18662);
        public static String INPUT_CARD_NUM = decodeString(120,132,-25570);

        public static String BANK_CARD_SCAN_RESULT = decodeString(12,30,3750);
        public static String SET_NEW_SHORT_PASSWORD = decodeString(343,362,28870);
        /**
         * Entries 48 to 70 give 23 characters, the longest label range here.
         */
        public static String CONFIRM_NEW_SHORT_PASSWORD = decodeString(48,71,-19980);

        public static String THREE_FACTOR_CE = decodeString(377,399,-29907);
        public static String QUHUA_ASSOSIATE_CONFIRM = decodeString(317,333,3318);

        public static String FACE_IDENVERIFY = decodeString(97,107,11103);

        /**
         * Entries 90 to 96 give 7 characters.
         */
        public static String FACE_FAIL_POP = decodeString(90,97,-18830);

        public static String OPEN_AUTOPAY = decodeString(153,164,-18235);

        public static String FACE_DETECT = decodeString(80,90,-11070);
        public static String PAY_EPAYCARD = decodeString(164,175,-14024);
        public static String START_FIGUREPAY = decodeString(362,377,21603);

        /**
         * This reads Label's array; the highest range used ends at 453.
         */
        private static String decodeString(int start, int end, int key) {
            char[] cc = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                cc[i] = (char) (encodedChars[i + start] ^ key);
            }
            return new String(cc);
        }
    }

    /**
     * Event ids for trackEvent's eventID argument. The class holds both upper-case and
     * lower-camel-case names, each decoded from its own range of this class's array.
     */
    public static class EventID {
        // 事件ID
        private static short[] encodedChars = {-23676, -23679, -23679, -23641, -23676, -23669, -23666, -23642, -23676, -23657,
                -23679, -14763, -14768, -14768, -14729, -14763, -14778, -14768, 24049, 24052, 24052, 24019, 24049,
                24034, 24052, 24019, 24060, 24057, 24051, 24059, -17852, -17855, -17855, -17818, -17852, -17833, -17855,
                -17818, -17847, -17844, -17850, -17842, -17856, -17855, 29972, 29969, 29969, 30006, 29972, 29959, 29969,
                29991, 29968, 29958, 29952, 29977, 29953, 12322, 12327, 12327, 12301, 12326, 12340, 12288, 12322, 12337,
                12327, -3851, -3848, -3872, -3855, -3866, -3881, -3851, -3866, -3856, -3888, -3855, -3872, -3851, -3843,
                -3848, -12840, -12843, -12851, -12836, -12853, -12806, -12840, -12853, -12835, -12809, -12852, -12844,
                -26596, -26607, -26615, -26600, -26609, -26579, -26596, -26620, -26562, -26603, -26606, -26606, -26610,
                -26600, -26609, -22109, -22112, -22110, -22102, -22141, -22092, -22091, -22091, -22098, -22097, -22142,
                -22099, -22104, -22110, -22102, -22108, -22107, 1695, 1692, 1681, 1692, 1683, 1694, 1688, 1711, 1688,
                1678, 1682, 1681, 1675, 1688, 1726, 1681, 1684, 1694, 1686, -25670, -25671, -25674, -25677, -25701,
                -25676, -25679, -25669, -25677, 28422, 28421, 28426, 28426, 28417, 28438, 28455, 28424, 28429, 28423,
                28431, 28417, 28416, -16967, -16962, -16964, -16974, -16971, -16993, -16962, -16977, -16962, -16968,
                -16977, -3328, -3317, -3316, -3322, -3295, -3325, -3312, -3322, -3295, -3314, -3317, -3327, -3319,
                -3321, -3322, -26257, -26268, -26269, -26263, -26290, -26260, -26241, -26263, -26273, -26264, -26242,
                -26248, -26271, -26247, -16153, -16148, -16129, -16175, -16132, -16139, -16160, 14269, 14271, 14256,
                14269, 14267, 14258, -30545, -30547, -30558, -30545, -30551, -30560, -30581, -30557, -16818, -16820,
                -16829, -16818, -16824, -16831, -16790, -16830, -16785, -16820, -16818, -16826, 12776, 12778, 12773,
                12776, 12782, 12775, 12761, 12782, 12799, 12793, 12786, 12751, 12782, 12799, 12782, 12776, 12799, 27063,
                27061, 27066, 27063, 27057, 27064, 27014, 27057, 27041, 27044, 27064, 27067, 27061, 27056, 17405, 17407,
                17392, 17360, 17393, 17386, 17356, 17403, 17405, 17403, 17399, 17384, 17403, 17352, 17403, 17388, 17399,
                17400, 17399, 17405, 17407, 17386, 17399, 17393, 17392, 17373, 17393, 17402, 17403, 17372, 17387, 17386,
                17386, 17393, 17392, 17373, 17394, 17399, 17405, 17397, 17403, 17402, 22723, 22721, 22738, 22724, 22755,
                22735, 22734, 22726, 22729, 22738, 22733, 21742, 21740, 21759, 21737, 21727, 21736, 21758, 21730, 21729,
                21755, 21736, 21710, 21729, 21732, 21742, 21734, -22662, -22671, -22660, -22662, -22670, -22700, -22664,
                -22677, -22670, -22660, -22675, -22672, -22665, -22658, -22704, -22665, -22657, -22666, 24054, 24061,
                24048, 24054, 24062, 24005, 24039, 24048, 24051, 24048, 24039, 24048, 24059, 24033, 24060, 24052, 24057,
                24017, 24048, 24033, 24052, 24060, 24057, 5621, 5630, 5625, 5625, 5605, 5619, 5588, 5623, 5624, 5629,
                -12553, -12552, -12547, -12553, -12545, -12597, -12554, -12555, -12550, -12545, -12585, -12555, -12570,
                -12560, 9368, 9367, 9362, 9368, 9360, 9380, 9369, 9370, 9365, 9365, 9374, 9353, -10019, -10030, -10025,
                -10019, -10027, -10015, -10019, -10031, -10032, -10024, -10025, -10036, -10029, -9391, -9378, -9381,
                -9391, -9383, -9363, -9386, -9385, -9402, -9389, -9381, -9378, 171, 164, 161, 171, 163, 151, 173, 166,
                172, -24412, -24405, -24402, -24412, -24404, -24424, -24416, -24414, -24397, -24438, -24408, -24407,
                -24414, -24386, -28918, -28923, -28928, -28918, -28926, -28874, -28914, -28922, -28885, -28928, -28921,
                -28915, -9365, -9372, -9375, -9365, -9373, -9385, -9376, -9363, -9372, -9352, -27761, -27776, -27771,
                -27761, -27769, -27725, -27748, -27763, -27745, -27745, -27761, -27773, -27746, -27768, 16437, 16442,
                16447, 16437, 16445, 16393, 16421, 16439, 16416, 16435, 16421, 16435, 16418, -15988, -15997, -15994,
                -15988, -15996, -15952, -15972, -15990, -15971, -15975, -15994, -15988, -15990, 18057, 18054, 18051,
                18057, 18049, 18101, 18073, 18078, 18059, 18072, 18078, 6960, 6975, 6970, 6960, 6968, 6924, 6950, 6947,
                6967, 6962, 6951, 6966, 6917, 6966, 6945, 6951, 6970, 6965, 6954, 8605, 8594, 8599, 8605, 8597, 8617,
                8607, 8594, 8594, 8603, 8586, 8620, 8603, 8589, 8586, -5037, -5028, -5025, -5053, -5035, -30174, -30163,
                -30162, -30158, -30172, -30205, -30156, -30155, -30155, -30162, -30161, -30206, -30163, -30168, -30174,
                -30166, -30172, -30171, 28619, 28615, 28614, 28622, 28609, 28634, 28613, -3634, -3646, -3645, -3637,
                -3644, -3617, -3648, -3601, -3624, -3623, -3623, -3646, -3645, -3602, -3647, -3644, -3634, -3642, -3640,
                -3639, 32254, 32242, 32243, 32251, 32244, 32239, 32240, 32219, 32244, 32243, 32238, 32245, 32248, 32249,
                26484, 26488, 26489, 26481, 26494, 26469, 26490, 26448, 26488, 24591, 24579, 24578, 24586, 24581, 24606,
                24577, 24619, 24579, 24622, 24589, 24591, 24583, 4847, 4836, 4862, 4847, 4856, -15909, -15920, -15926,
                -15924, -15929, -15878, -15909, -15926, -15909, -15907, -15926, -15892, -15909, -15923, -15925, -15918,
                -15926, -17647, -17660, -17643, -17651, -17609, -17643, -17658, -17648, -17609, -17640, -17635, -17641,
                -17633, -17647, -17648, 283, 284, 286, 280, 313, 280, 265, 280, 286, 265, 318, 273, 276, 286, 278, 280,
                281, -17477, -17476, -17474, -17480, -17511, -17480, -17495, -17480, -17474, -17495, -17521, -17480,
                -17490, -17496, -17487, -17495, -13633, -13648, -13641, -13640, -13643, -4271, -4258, -4263, -4269,
                -4249, -4266, -4284, -4284, -4288, -4264, -4283, -4269, -4235, -4286, -4285, -4285, -4264, -4263, -4236,
                -4261, -4258, -4268, -4260, -4270, -4269, -31279, -31269, -31274, -31292, -31265, -31269, -31266,
                -31280, -31265, -31293, -31243, -31294, -31293, -31293, -31272, -31271, -31244, -31269, -31266, -31276,
                -31268, -31278, -31277, 20796, 20798, 20783, 20761, 20794, 20789, 20784, 20760, 20794, 20777, 20799,
                740, 742, 759, 705, 746, 749, 743, 752, 759, 738, 758, 752, -18047, -18045, -18030, -18011, -18041,
                -18037, -18045, -18028, -18041, 17311, 17309, 17292, 17339, 17305, 17290, 17308, 17292, 17281, 17288,
                17309, -26713, -26715, -26700, -26743, -26706, -26714, -26705, -29839, -29837, -29854, -29862, -29833,
                -29851, -29854, -29882, -29826, -29831, -29832, -29837, -20001, -20003, -20020, -19986, -20003, -20022,
                -20015, -20002, -20015, -20005, -20007, -20020, -20015, -20009, -20010, -19973, -20009, -20004, -20003,
                -19974, -20019, -20020, -20020, -20009, -20010, -19973, -20012, -20015, -20005, -20013, -20003, -20004,
                -24219, -24222, -24198, -24242, -24222, -24221, -24194, -24200, -24224, -24216, -24242, -24223, -24220,
                -24210, -24218, -24216, -24215, 10758, 10753, 10758, 10779, 10758, 10766, 10755, 10758, 10773, 10762,
                10794, 10781, 10781, 10752, 10781, -13390, -13387, -13390, -13393, -13411, -13382, -13384, -13378,
                -13409, -13378, -13393, -13378, -13384, -13393, -13431, -13378, -13400, -13394, -13385, -13393, -23616,
                -23609, -23591, -23588, -23587, -23569, -23616, -23609, -23616, -23590, -23615, -23604, -23603, 30026,
                30031, 30021, 30019, 30024, 30037, 30019, 30050, 30025, 30033, 30024, 30026, 30025, 30023, 30018, 30048,
                30023, 30031, 30026, -28702, -28697, -28680, -28697, -28704, -28695, -28726, -28693, -28678, -28693,
                -28691, -28678, -28708, -28693, -28675, -28677, -28702, -28678, -8739, -8746, -8757, -8761, -8719,
                -8762, -8761, -8761, -8740, -8739, -8720, -8737, -8742, -8752, -8744, -8746, -8745, 2967, 2966, 2957,
                2988, 2954, 2972, 3002, 2968, 2955, 2973, 3002, 2965, 2960, 2970, 2962, 2972, 2973, -32307, -32276,
                -32303, -32282, -32288, -32278, -32267, -32282, -32299, -32282, -32271, -32278, -32265, -32262, -32320,
                -32276, -32281, -32282, 6076, 6069, 6069, 6032, 6079, 6074, 6064, 6072, 6070, 6071, 9449, 9462, 9443,
                9448, 9415, 9459, 9458, 9449, 9430, 9447, 9471, 9413, 9450, 9455, 9445, 9453, 19475, 19468, 19481,
                19474, 19517, 19465, 19464, 19475, 19500, 19485, 19461, 19502, 19481, 19471, 19465, 19472, 19464, 15786,
                15797, 15776, 15787, 15805, 15804, 15765, 15780, 15804, 15750, 15785, 15788, 15782, 15790, 4389, 4404,
                4396, -1885, -1870, -1878, -1890, -1866, -1881, -1861, -1860, -1865, -1904, -1857, -1862, -1872, -1864,
                8655, 8670, 8646, 8687, 8670, 8652, 8652, 8648, 8656, 8653, 8667, 8700, 8670, 8657, 8668, 8666, 8659,
                8696, 8656, 8701, 8670, 8668, 8660, 14035, 14018, 14042, 14067, 14018, 14032, 14032, 14036, 14028,
                14033, 14023, 14048, 14028, 14029, 14021, 14026, 14033, 14030, 14052, 14028, 14049, 14018, 14016, 14024,
                -16318, -16301, -16309, -16288, -16297, -16319, -16313, -16290, -16314, 28642, 28661, 28657, 28668,
                28638, 28657, 28669, 28661, 28627, 28657, 28670, 28659, 28661, 28668, 28631, 28671, 28626, 28657, 28659,
                28667, -14634, -14655, -14651, -14648, -14614, -14651, -14647, -14655, -14617, -14645, -14646, -14654,
                -14643, -14634, -14647, -14621, -14645, -14618, -14651, -14649, -14641, -10818, -10839, -10870, -10839,
                -10824, -10833, -10844, -10867, -10823, -10824, -10844, -10865, -10845, -10840, -10839, -27714, -27735,
                -27720, -27714, -27723, -27768, -27735, -27720, -27735, -27729, -27720, -24530, -24519, -24535, -24532,
                -24528, -24525, -24515, -24520, 13635, 13651, 13649, 13662, 13666, 13653, 13635, 13637, 13660, 13636,
                3389, 3373, 3375, 3360, 3356, 3371, 3389, 3387, 3362, 3386, 3353, 3388, 3361, 3360, 3369, 19970, 19974,
                19992, 19973, 19986, 19993, 20001, 19984, 19976, 20028, 19988, 19973, 19993, 19998, 19989, 24442, 24446,
                24416, 24445, 24426, 24417, 24409, 24443, 24428, 24431, 24428, 24443, 24428, 24423, 24445, 24416, 24424,
                24421, 7519, 7491, 7513, 7502, 7502, 7533, 7498, 7496, 7519, 7492, 7513, 7545, 7502, 7512, 7518, 7495,
                7519, 10980, 10978, 10993, 11006, 10979, 10998, 10997, 10978, 10944, 10993, 10985, 10973, 10997, 10980,
                11000, 11007, 10996, 10963, 11004, 11001, 10995, 11003, -6410, -6416, -6429, -6420, -6415, -6428, -6425,
                -6416, -6446, -6429, -6405, -6410, -6405, -6414, -6425, -6463, -6418, -6421, -6431, -6423, 22901, 22899,
                22888, 22886, 22886, 22884, 22899, 22866, 22900, 22886, 22886, 22884, 22898, 22901, 22848, 22882, 22901,
                22888, 22894, 22895, 7407, 7401, 7394, 7386, 7420, 7418, 7410, 7413, 4090, 4092, 4074, 4044, 4078, 4093,
                4075, 4044, 4067, 4070, 4076, 4068, 4074, 4075, 24723, 24725, 24707, 24746, 24711, 24725, 24722, 24758,
                24718, 24713, 24712, 24707, 22342, 22361, 22352, 22341, 22392, 22338, 22388, 22337, 22352, 22344, 22386,
                22352, 22339, 22357, 22386, 22365, 22360, 22354, 22362, 22356, 22357, -8893, -8895, -8882, -8850, -8881,
                -8876, -8846, -8891, -8893, -8891, -8887, -8874, -8891, -8842, -8891, -8878, -8887, -8890, -8887, -8893,
                -8895, -8876, -8887, -8881, -8882, -8861, -8881, -8892, -8891, -8862, -8875, -8876, -8876, -8881, -8882,
                -8861, -8884, -8887, -8893, -8885, -8891, -8892, -31976, -31974, -31979, -31976, -31970, -31977, -31937,
                -31970, -31977, 1772, 1760, 1761, 1769, 1766, 1789, 1762, 1740, 1763, 1766, 1772, 1764, -17017, -17013,
                -17014, -17022, -17011, -17002, -17015, -16992, -17023, -17016, 9237, 9236, 9245, 9266, 9245, 9240,
                9234, 9242, 21844, 21843, 21841, 21847, 21873, 21854, 21851, 21841, 21849, 1054, 1052, 1037, 1082, 1052,
                1035, 1037, 1040, 1055, 1040, 1050, 1048, 1037, 1052, 1072, 1047, 1034, 1037, 1048, 1045, 1045, 1066,
                1037, 1048, 1037, 1036, 1034, -23622, -23624, -23639, -23650, -23624, -23633, -23639, -23628, -23621,
                -23628, -23618, -23620, -23639, -23624, -23666, -23639, -23620, -23639, -23640, -23634, 593, 595, 578,
                608, 595, 580, 607, 592, 607, 597, 599, 578, 607, 601, 600, 629, 601, 594, 595, 628, 579, 578, 578, 601,
                600, 629, 602, 607, 597, 605, 595, 594, 31117, 31104, 31105, 31114, 31143, 31112, 31117, 31111, 31119,
                -22484, -22495, -22496, -22485, -22479, -22484, -22479, -22468, -22524, -22494, -22492, -22484, -22485,
                -22522, -22487, -22484, -22490, -22482, 15451, 15446, 15447, 15452, 15430, 15451, 15430, 15435, 15473,
                15454, 15451, 15441, 15449, 11856, 11867, 11846, 11850, 11900, 11851, 11850, 11850, 11857, 11856, 11901,
                11858, 11863, 11869, 11861, 11867, 11866, 22248, 22259, 22255, 22242, 22261, 22212, 22251, 22254, 22244,
                22252};

        /**
         * Entries 167 to 177 give 11 characters.
         */
        public static String BEGIN_DETECT = decodeString(167,178,-16933);
        public static String CANCEL_GO_BACK = decodeString(228,240,-16851);

        public static String GET_BANKCARD = decodeString(781,792,20827);
        public static String GET_CAMERA = decodeString(804,813,-17946);
        public static String GET_CARDTYPE = decodeString(813,824,17400);
        public static String GET_INFO = decodeString(824,831,-26688);

        public static String FACE_DETECT_CLICKED = decodeString(695,712,381);


        public static String GET_LAST_PHONE = decodeString(831,843,-29930);
        public static String USE_LAST_PHONE = decodeString(1393,1405,24806);

        public static String NEXT_BUTTON_CLICKED = decodeString(977,994,-8781);

        public static String NOT_USE_CARD_CLICKED = decodeString(994,1011,3065);
        public static String USE_CARD_CLICKED = decodeString(1379,1393,3983);


        /**
         * Entries 728 to 732 give a 5-character id.
         */
        public static String FINAL = decodeString(728,733,-13607);
        public static String SCAN_RESULT = decodeString(1234,1244,13616);
        public static String INITIALIZE_ERROR = decodeString(892,907,10863);
        public static String GET_BIND_STATUS = decodeString(792,804,643);

        public static String TRY_AGAIN = decodeString(1371,1379,7323);
        public static String ENTER = decodeString(658,663,4746);

        public static String RETRY_DETECT = decodeString(1215,1226,-27700);

        public static String HOW_CONSUME_CLICKED = decodeString(875,892,-24307);

        public static String SCAN_RESULT_WRONG = decodeString(1244,1259,3406);

        public static String CLICK_UPDATE_VERIFY = decodeString(538,557,6995);

        public static String CLOSE = decodeString(572,577,-5072);
        public static String CONFIRM = decodeString(595,602,28584);

        public static String REFETCH_AUTH_CODE = decodeString(1200,1215,-10804);

        public static String ADD_CARD_RESULT = decodeString(44,57,30069);
        public static String ADD_CARD_CLICKED = decodeString(30,44,-17883);
        public static String ADD_CARD_CLICK = decodeString(18,30,23952);

        public static String BIND_CARD_CLICKED = decodeString(178,193,-3230);
        public static String BIND_CARD_RESULT = decodeString(193,207,-26355);

        public static String CANCEL = decodeString(214,220,14302);
        /**
         * Entries 271 to 312 give 42 characters. canNotReceiveVerificationCodeButtonClicked below
         * also covers 42 entries, but from a different range and with a different key.
         */
        public static String CAN_NOT_RECEIVE_VERIFICATION_CODE_BUTTON_CLICKED = decodeString(271,313,17310);
        public static String CONFIRM_BUTTON_CLICKED = decodeString(602,622,-3667);
        public static String CONFIRM_FINISHED = decodeString(622,636,32157);

        public static String INPUT_FINISHED = decodeString(927,940,-23639);
        /**
         * Entries 1011 to 1028 give 18 characters.
         */
        public static String NO_RECEIVE_VERITY_CODE = decodeString(1011,1029,-32381);
        public static String OPEN_AUTOPAY_CLICK = decodeString(1039,1055,9350);
        public static String OPEN_AUTOPAY_RESULT = decodeString(1055,1072,19580);
        public static String PAY_RESULT = decodeString(1150,1159,-16334);
        public static String REAL_NAME_CANCEL_GOBACK = decodeString(1159,1179,28560);
        public static String REAL_NAME_CONFIRM_GOBACK = decodeString(1179,1200,-14684);
        public static String SWITCH_PAY_METHOD = decodeString(1259,1274,20081);
        public static String PAY_METHOD_CLICK = decodeString(1089,1103,-1837);
        public static String TRANSFER_PAY_TYPE_CLICK = decodeString(1331,1351,-6526);
        public static String TRANSFER_PAY_METHOD_CLICK = decodeString(1309,1331,10896);

        public static String TRIGGER_SUGGESTIONACTION = decodeString(1351,1371,22785);
        public static String PAY_PASSWORKD_CANCAL_GOBACK = decodeString(1103,1126,8639);
        public static String PAY_PASSWORKD_CONFIRM_GOBACK = decodeString(1126,1150,13987);


        public static String CLICK_GETMONEY = decodeString(451,465,-24377);

        public static String CLICK_CONFIRM = decodeString(417,430,-10050);
        public static String CLICK_DETAIL = decodeString(430,442,-9422);

        public static String CLICK_WALLET_REST = decodeString(557,572,8702);
        public static String CLICK_END = decodeString(442,451,200);

        public static String CLICK_BANKCARD = decodeString(391,405,-12652);

        public static String CHECK_MARKETING_INFO = decodeString(340,358,-22759);
        /**
         * A 3-character id taken from entries 1086 to 1088.
         */
        public static String PAY = decodeString(1086,1089,4437);

        /**
         * The lower-camel-case ids sit in the array's last block, from 1468 to 1662.
         */
        public static String cancelDel = decodeString(1468,1477,-31877);
        public static String identityClick = decodeString(1622,1635,15410);
        public static String idenClick = decodeString(1595,1604,31204);
        public static String faceClick = decodeString(1507,1516,21810);
        public static String confirmClick = decodeString(1477,1489,1679);
        public static String otherClick = decodeString(1652,1662,22151);
        public static String delClick = decodeString(1499,1507,9329);
        public static String identityAgainClick = decodeString(1604,1622,-22459);


        public static String BALANCE_RESOLVE_CLICK = decodeString(126,145,1789);

        public static String CARD_RESOLVE_CLICK = decodeString(324,340,21645);

        /**
         * Entries 1563 to 1594 give 32 characters. GET_VERIFICATION_CODE_BUTTON_CLICKED also spans
         * 32 entries, but from 843 to 874.
         */
        public static String getVerificationCodeButtonClicked = decodeString(1563,1595,566);

        public static String nextButtonClicked = decodeString(1635,1652,11838);

        public static String canNotReceiveVerificationCodeButtonClicked = decodeString(1426,1468,-8928);

        public static String getCertificateStatus = decodeString(1543,1563,-23587);

        public static String getCertificateInstallStatus = decodeString(1516,1543,1145);

        public static String CLICK_START = decodeString(527,538,18154);
        public static String CLICK_SAVESET = decodeString(501,514,16470);
        public static String CLICK_GO_BIND = decodeString(465,477,-28823);
        public static String CLICK_HELP = decodeString(477,487,-9464);
        public static String CLICK_PASSCORD = decodeString(487,501,-27668);
        public static String CLICK_BANNER = decodeString(405,417,9467);
        public static String CLICK_SERVICE = decodeString(514,527,-15889);
        public static String OFF_CLICKED = decodeString(1029,1039,6099);
        /**
         * Entries 733 to 757 give 25 characters.
         */
        public static String FIND_PASSWORD_BUTTON_CLICKED = decodeString(733,758,-4297);
        public static String CLOSE_BUTTON_CLICKED = decodeString(577,595,-30143);

        public static String CHECK_PREFERENTIAL_DETAIL = decodeString(358,381,23957);

        public static String BACK_BUTTON_CLICKED = decodeString(109,126,-22079);

        public static String FLASH_LIGHT_BUTTON_CLICKED = decodeString(758,781,-31305);

        public static String RE_UPLOAD = decodeString(1226,1234,-24484);
        public static String CANCEL_RE_UPLOAD = decodeString(257,271,27092);
        public static String CANCEL_RETRY_DETECT = decodeString(240,257,12683);
        public static String CANCEL_GO = decodeString(220,228,-30516);

        public static String ALTER_CARD_DETAIL = decodeString(67,82,-3948);

        public static String ALTER_PAY_CHOOSER = decodeString(94,109,-26499);

        public static String CONFIRM_GO = decodeString(636,645,26391);
        public static String CONFIRM_GO_BACK = decodeString(645,658,24684);

        public static String GET_VERIFICATION_CODE_BUTTON_CLICKED = decodeString(843,875,-20040);

        public static String LICENSE_DOWNLOAD_FAIL = decodeString(940,959,29990);

        public static String BANNER_CLICKED = decodeString(154,167,28516);

        public static String WHAT_IS_EPAYCARD_CLICKED = decodeString(1405,1426,22321);
        /**
         * This range starts at entry 0, while ADD_CARD below reads the next block, from 11 to 17.
         */
        public static String ADD_BANK_CARD = decodeString(0,11,-23579);
        public static String ADD_NEW_CARD = decodeString(57,67,12355);

        public static String LIVING_DETECT_RESULT = decodeString(959,977,-28786);
        public static String FACE_DETECT_RESULT = decodeString(712,728,-17443);
        public static String INIT_FACE_DETECT_RESULT = decodeString(907,927,-13349);

        public static String ADD_CARD = decodeString(11,18,-14796);
        public static String ALTER_CARD_NUM = decodeString(82,94,-12871);
        public static String BANK_CLICK = decodeString(145,154,-25640);
        public static String BIZ_TYPE = decodeString(207,214,-16251);
        public static String CARD_CONFIRM = decodeString(313,324,22688);
        public static String CHOOSE_BANK = decodeString(381,391,5526);
        public static String ENTRY_DETECT_RESULT = decodeString(663,680,-15938);
        public static String EPAYCARD_CLICKED = decodeString(680,695,-17548);
        public static String OPEN_XY_PAY_CLICK = decodeString(1072,1086,15813);
        public static String SWITCH_PREFERENTIAL = decodeString(1274,1292,24329);
        public static String THREE_FACTOR_RESULT = decodeString(1292,1309,7467);
        /**
         * Entries 1489 to 1498 give 10 characters. This is the last field initialiser in the
         * class, so all EventID constants are set once it finishes.
         */
        public static String confirmDel = decodeString(1489,1499,-16924);

        /**
         * This reads EventID's array, whose ranges run up to 1662.
         */
        private static String decodeString(int start, int end, int key) {
            char[] cc = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                cc[i] = (char) (encodedChars[i + start] ^ key);
            }
            return new String(cc);
        }
    }

    /**
     * The upload task for one point. It serialises the point, Base64-encodes it, URL-encodes the
     * result into the query string and sends one blocking request on a pool thread. Each instance
     * is used once, so the data field is not shared between events.
     */
    static class DAUploadRunnable implements Runnable {
        /**
         * Set once by the constructor; run checks it for null before use.
         */
        private DataPoint dataPoint;

        public DAUploadRunnable(DataPoint dataPoint) {
            this.dataPoint = dataPoint;
        }

        /**
         * Starts null and is filled in by run. Because it stays null when dataPoint is null, the
         * emptiness check below covers that case too.
         */
        private String data;

        /**
         * This runs on an sBoundExecutor thread. It reads sOkHttpClient and HUBBLE_KEY at run time
         * rather than when the task was created.
         */
        @Override
        public void run() {
            if (dataPoint != null) {
                // The same toJson output is logged and then encoded, so the debug log shows
                // exactly the payload being sent.
                JSONObject json = dataPoint.toJson();
                LogUtil.d(decodeString(0,21,-23187) + json.toString());
                String jsonS = json.toString();
                // getBytes without a charset uses the platform default encoding before Base64
                // encoding.
                data = SdkBase64.encode(jsonS.getBytes());
            }

            // With no point, or an empty encoding, no request is built.
            if (TextUtils.isEmpty(data)) {
                return;
            }

            Response rsp = null;
            Request.Builder builder = new Request.Builder();
            // The header value is derived from the key read now, so a later init changes it even
            // for tasks already queued.
            String token = HashUtil.md5(DATrackUtil.HUBBLE_KEY);
            // The hashed key goes into the first header, and a fixed name and value pair goes into
            // the second.
            builder.addHeader(decodeString(21,34,-24825), token);
            builder.addHeader(decodeString(34,45,-16659), decodeString(45,54,-18477));
            try {
                // The encoded payload is escaped with the named charset so it can go into a query
                // string.
                data = URLEncoder.encode(data, decodeString(54,59,-16952));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtil.e(decodeString(59,89,-21811), e);
            }
            // No method is set on the builder, so OkHttp sends a GET. The payload is appended
            // after the decoded URL prefix, so the URL grows with the size of the point. The
            // setting party.server, when set, takes the place of its host.
            builder.url(HttpClient.fullUrl(decodeString(89,130,-26548) + data));
            try {
                // execute blocks this pool thread until the response arrives or a timeout set in
                // init expires.
                rsp = sOkHttpClient.newCall(builder.build()).execute();
                // The status code and message are logged whatever the status, and a non-2xx
                // response is not treated as an error.
                LogUtil.d(decodeString(130,155,-18771) + rsp.code() + decodeString(155,158,-26060) + rsp.message());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // rsp is null when execute threw. Otherwise close releases the response body and
                // its connection back to the client.
                if (rsp != null) {
                    rsp.close();
                }
            }
        }

        /**
         * This uses the same XOR-and-narrow decoding, over DAUploadRunnable's own array. It is
         * called on every run, so the strings are rebuilt for each upload.
         */
        private static String decodeString(int start,int end,int key){
            char[] cc = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                cc[i] = (char)(encodedChars[i+start] ^ key);
            }
            return new String(cc);
        }
        /**
         * The highest range used ends at 158, so the array must hold at least that many entries.
         * It is a static field, so it is filled when the class initialises, before any run call,
         * even though it is declared after the method.
         */
        static private short[] encodedChars = {-23255, -23252, -23239, -23265, -23284, -23282, -23290, -23240, -23271, -23292, -23295, -23246, -23270, -23265, -23284, -23267, -23255, -23284, -23271, -23284, -23209, -24737, -24790, -24748, -24753, -24762, -24778, -24790, -24762, -24745, -24745, -24756, -24766, -24738, -16715, -16704, -16722, -16735, -16732, -16728, -16733, -16711, -16704, -16732, -16707, -18462, -18463, -18460, -18435, -18461, -18435, -18461, -18435, -18462, -16963, -16964, -16978, -16923, -16912, -21879, -21876, -21863, -21825, -21844, -21842, -21850, -21864, -21831, -21852, -21855, -21779, -21769, -21779, -21832, -21825, -21855, -21779, -21848, -21853, -21842, -21854, -21847, -21848, -21779, -21848, -21825, -21825, -21854, -21825, -26588, -26568, -26568, -26564, -26561, -26506, -26525, -26525, -26588, -26567, -26578, -26578, -26592, -26583, -26526, -26590, -26583, -26568, -26583, -26579, -26561, -26583, -26526, -26577, -26589, -26591, -26525, -26568, -26562, -26579, -26577, -26585, -26525, -26561, -26525, -26509, -26584, -26579, -26568, -26579, -26511, -18711, -18708,-18695, -18721, -18740, -18738, -18746, -18696, -18727,-18748, -18751, -18702, -18726, -18721, -18740, -18723, -18711, -18740, -18727, -18740,-18793, -18738, -18750, -18743, -18744,-26023, -26041, -26029};
    }




}
