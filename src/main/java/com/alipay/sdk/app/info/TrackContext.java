/*
 * Carries per-request tracking state and uses it to enrich outgoing payload strings. The state is
 * a generated trace id, a start time, the app's package name and version, activity info, and a
 * caller-supplied id. The constructor fills this state and, only when that id is non-empty, logs a
 * series of events through StatCollector and may schedule a config fetch. rewritePayload picks one
 * of three rewrite paths; each finds a JSON block, passes it through serializeWithDefaults to add
 * missing fields, and splices it back. On failure the input is returned unchanged. Literal strings
 * come from the XOR table through decode, and PendingRegistry hands instances between components.
 */
package com.alipay.sdk.app.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.sdk.device2.SdkConfig;
import com.alipay.sdk.app.device.StatRecord;
import com.alipay.sdk.device.StatCollector;
import com.alipay.sdk.image.CryptoUtils;
import com.alipay.sdk.image.RequestHelper;
import com.alipay.sdk.image.SdkLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackContext {

    // Encoded string table read by decode(); must be initialized before the fields below.
    private static short[] keys = {4162, 4169, 4186, 3819, 6790, 6803, 6807, 6810, 6803, 4332, 4343, 4334, 4334, 2621,
            2623, 2600, 2581, 2610, 2618, 2611, 7235, 7241, 7235, 1543, 1552, 1567, 1538, 9064, 9022, 9065, 9017, 9061,
            9019, 9068, 9072, 9022, 9009, 9016, 9020, 9011, 6774, 3791, 3832, 3806, 3823, 3830, 3798, 3825, 3817, 3824,
            3828, 3834, 6935, 6912, 6927, 6971, 6930, 6913, 6934, 7570, 7574, 7565, 7579, 7565, 7570, 7570, 2502, 2519,
            2519, 2552, 2505, 2502, 2506, 2498, 2318, 2325, 2321, 2335, 2324, 7045, 7047, 7050, 7050, 7097, 7058, 7071,
            7062, 7043, 5719, 5712, 5756, 5698, 5715, 5706, 5756, 5706, 5709, 5717, 5708, 5704, 5702, 1310, 1352, 1310,
            1352, 1310, 1375, 1310, 1352, 3635, 3622, 3667, 3589, 3667, 3589, 3625, 3667, 3589, 8906, 8519, 424, 7776,
            1911, 1916, 1903, 1910, 1914, 1915, 1889, 1904, 1901, 1889, 1832, 1509, 1518, 1533, 505, 498, 491, 430,
            5672, 5667, 5680, 5673, 5669, 5668, 5694, 5679, 5682, 5694, 4720, 4731, 4713, 4673, 4731, 4710, 4714, 4731,
            4716, 4720, 4735, 4722, 4673, 4727, 4720, 4728, 4721, 4643, 4643, 5869, 5862, 5877, 5868, 5856, 5857, 5883,
            5866, 5879, 5883, 5810, 5805, 3814, 3810, 2651, 6960, 7200, 7211, 7224, 7732, 7743, 7718, 7776, 4367, 4363,
            7652, 7669, 7642, 7657, 7660, 7659, 7662, 7642, 7665, 7658, 7662, 7648, 7659, 7065, 7058, 7040, 7080, 7058,
            7055, 7043, 7058, 7045, 7065, 7062, 7067, 7080, 7070, 7065, 7057, 7064, 7114, 7114, 7396, 7398, 7409, 7386,
            7404, 7403, 7395, 7402, 7474, 7471, 7459, 7454, 7481, 7473, 7480, 3832, 3823, 3808, 3796, 3832, 3839, 3818,
            3833, 3839, 3796, 3839, 3810, 3814, 3822, 9039, 9048, 9140, 9147, 1279, 1274, 2101, 2104, 3959, 3942, 3942,
            3965, 3955, 3951, 8059, 8057, 8056, 8061, 8057, 8060, 8059, 8063, 8057, 8057, 8057, 8057, 8063, 8056, 8059,
            8049, 7848, 7847, 7853, 7830, 7845, 7840, 7869, 7852, 3167, 3097, 3158, 3097, 3076, 3097, 3087, 3097, 3078,
            3078, 9266, 2033, 2026, 2035, 2035, 8014, 8005, 8022, 5485, 5478, 5503, 5432, 9634, 9636, 5872, 5874, 5861,
            5838, 5880, 5887, 5879, 5886, 238, 239, 253, 150, 131, 2602, 2593, 2611, 2587, 2593, 2620, 2608, 2593, 2614,
            2602, 2597, 2600, 2587, 2605, 2602, 2594, 2603, 2681, 2681, 9557, 9553, 4715, 3318, 3325, 3310, 3319, 3323,
            3322, 3296, 3313, 3308, 3296, 3241, 3254, 5155, 5160, 5179, 5154, 5166, 5167, 5173, 5156, 5177, 5173, 5244,
            7879, 9664, 9681, 9681, 9674, 9668, 9688, 6203, 6198, 378, 383, 3947, 3940, 4123, 4109, 4124, 4124, 4097,
            4102, 4111, 8369, 8358, 1532, 1515, 1508, 1488, 1532, 1531, 1518, 1533, 1531, 1488, 1531, 1510, 1506, 1514,
            9162, 9175, 9179, 9190, 9153, 9161, 9152, 5001, 5016, 5047, 4996, 4993, 4998, 4995, 5047, 5020, 4999, 4995,
            5005, 4998};

    /**
     * Each call yields end minus start characters, so STR_A is 8 characters long and STR_N is 1.
     */
    public static String STR_A = decode(317, 325, 5777);
    public static String STR_B = decode(325, 330, 187);
    public static String STR_C = decode(330, 349, 2628);
    public static String STR_M = decode(349, 351, 9591);
    public static String STR_N = decode(351, 352, 4685);
    public static String STR_O = decode(352, 364, 3220);
    public static String STR_P = decode(364, 375, 5185);
    public static String STR_Q = decode(375, 376, 7909);
    public static String STR_R = decode(376, 382, 9633);
    public static String STR_S = decode(382, 384, 6223);
    public static String STR_T = decode(384, 386, 265);
    public static String STR_U = decode(386, 388, 3850);
    public static String STR_V = decode(388, 395, 4200);
    public static String STR_W = decode(395, 397, 8400);
    public static String STR_X = decode(397, 411, 1423);
    public static String STR_Y = decode(411, 418, 9135);
    public static String STR_Z = decode(418, 431, 5096);

    /**
     * Both start empty and are set only by the constructor's package lookup; if that lookup throws
     * they stay empty, and these are the values serializeWithDefaults and collectInfoMap report.
     */
    public String versionName = "";
    public String packageName = "";

    /**
     * Null until the constructor runs, and stays null if getApplicationContext throws.
     */
    public Context context = null;
    public boolean loggable = false;
    public boolean debuggable = false;
    public boolean confirmed = false;
    public final String bizId;
    public final long startTimeMillis;
    public final int sdkVersionCode;
    public final String traceId;
    public final ActivityInfo activityInfo;
    public final StatRecord statRecord;

    public TrackContext(Context context, String bizCode, String extra) {
        // An empty extra turns off all logging, stat recording and polling below; the same flag is
        // also passed to StatRecord.
        boolean isEmpty = TextUtils.isEmpty(extra);
        this.statRecord = new StatRecord(context, isEmpty);
        // packageName still holds its empty initial value here, because it is read from
        // PackageInfo only further down, so the trace id depends on bizCode plus time and a random
        // UUID.
        this.traceId = buildTraceId(bizCode, this.packageName);
        // Uses the monotonic clock since boot, not wall-clock time, so the value only makes sense
        // next to other elapsedRealtime readings.
        this.startTimeMillis = SystemClock.elapsedRealtime();
        this.sdkVersionCode = CryptoUtils.getVersionCode();
        this.activityInfo = CryptoUtils.getActivityInfo(context);
        this.bizId = extra;
        // Every event logged by the constructor shares this 3-character tag.
        String tag = decode(0, 3, 4128);
        if (!isEmpty) {
            String separator = decode(3, 4, 3735);
            StatCollector.logEvent(this, tag, decode(4, 9, 6883), extra + separator + this.traceId);
            // Activity details are logged as name, separator and launch mode, or as a fixed
            // 4-character placeholder when no activity info was found.
            if (this.activityInfo != null) {
                ActivityInfo activityInfo = this.activityInfo;
                StatCollector.logEvent(this, tag, decode(13, 20, 2652), activityInfo.name + separator + activityInfo.launchMode);
            } else {
                StatCollector.logEvent(this, tag, decode(13, 20, 2652), decode(9, 13, 4226));
            }
            StatCollector.logEvent(this, tag, decode(20, 23, 7216), CryptoUtils.describe(this));
            StatCollector.logEvent(this, tag, decode(23, 27, 1652), decode(27, 40, 9053));
        }
        try {
            // The application context is taken first, so it is kept even if the package lookup
            // fails; any exception leaves versionName and packageName at their empty defaults.
            this.context = context.getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.versionName = packageInfo.versionName;
            this.packageName = packageInfo.packageName;
        } catch (Exception e) {
            SdkLogger.logException(e);
        }
        if (!isEmpty) {
            StatCollector.logMessage(this, tag, decode(40, 41, 6659) + CryptoUtils.getVersionCode());
            StatCollector.logEvent(this, tag, decode(41, 52, 3743), "" + SystemClock.elapsedRealtime());
            // recordStat receives the raw context passed in, not the stored application context.
            StatCollector.recordStat(context, this, bizCode, this.traceId);
        }
        // Polling needs both a non-empty extra and the config flag, and it receives this.context,
        // which is null if the try block failed at its first step.
        if (!isEmpty && SdkConfig.getInstance().isPollEnabled()) {
            SdkConfig.getInstance().scheduleFetch(this, this.context, true, 2);
        }
    }

    /**
     * Expects payload to begin with the 19-character prefix that rewritePayload checked. The rest is
     * parsed as JSON, the string under one key is itself parsed and filled with defaults, and the
     * result is prefixed with another 19-character decoded string. A missing key makes optString
     * return an empty string, which fails to parse, so the input comes back unchanged and nothing
     * is logged.
     */
    private String rewriteJsonField(String payload) {
        String key = decode(140, 150, 5706);
        try {
            JSONObject object = new JSONObject(payload.substring(19));
            object.put(key, encodeJsonString(object.optString(key)));
            return decode(150, 169, 4638) + object.toString();
        } catch (Throwable th) {
            return payload;
        }
    }

    /**
     * Finds the first separator-delimited part that begins with an 11-character key and rewrites
     * its JSON body in place. If no part matches, a new key-plus-defaults block is appended after
     * the separator; exceptions are logged with the original string, which is then returned.
     */
    private String rewriteSegment(String payload) {
        String sep = decode(121, 122, 7750);
        String key = decode(122, 133, 1813);
        try {
            String segment = findSegment(payload, sep, key);
            if (TextUtils.isEmpty(segment)) {
                return payload + sep + appendJsonBlock(key, "");
            }
            // indexOf finds the first occurrence of the segment text anywhere in payload, and that
            // occurrence is the one replaced.
            int index = payload.indexOf(segment);
            String head = payload.substring(0, index);
            String tail = payload.substring(index + segment.length());
            return head + encodeSegment(segment, key, "") + tail;
        } catch (Throwable th) {
            StatCollector.logError(this, decode(133, 136, 1415), decode(136, 140, 415), th, payload);
            return payload;
        }
    }

    /**
     * Works like rewriteSegment, but with a 12-character key and a 1-character suffix closing the
     * block. Splitting uses a 2-character separator, while an appended block is joined with a
     * different 1-character string.
     */
    private String rewriteOrAppendField(String payload) {
        String key = decode(169, 181, 5775);
        String suffix = decode(183, 184, 2681);
        try {
            String segment = findSegment(payload, decode(181, 183, 3780), key);
            if (TextUtils.isEmpty(segment)) {
                return payload + decode(184, 185, 6934) + appendJsonBlock(key, suffix);
            }
            // The matched part may lack the suffix, so it is added before searching. If that
            // longer text is not in payload, indexOf returns -1, substring throws, and the catch
            // returns payload.
            if (!segment.endsWith(suffix)) {
                segment = segment + suffix;
            }
            int index = payload.indexOf(segment);
            String head = payload.substring(0, index);
            String tail = payload.substring(index + segment.length());
            return head + encodeSegment(segment, key, suffix) + tail;
        } catch (Throwable th) {
            StatCollector.logError(this, decode(185, 188, 7234), decode(188, 192, 7762), th, payload);
            return payload;
        }
    }

    /**
     * sep goes to String.split, so it is read as a regular expression. Returns the first non-empty
     * part starting with prefix, or null for empty input or no match.
     */
    private String findSegment(String payload, String sep, String prefix) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        String[] parts = payload.split(sep);
        String found = null;
        for (int i = 0; i < parts.length; i++) {
            if (!TextUtils.isEmpty(parts[i]) && parts[i].startsWith(prefix)) {
                found = parts[i];
                break;
            }
        }
        return found;
    }

    /**
     * Strips key from the front and suffix from the back; for example, a 20-character segment with
     * a 12-character key and 1-character suffix leaves a 7-character body. A body wrapped at both
     * ends in the 1-character wrapper is parsed from its inside and rewrapped around the new JSON.
     * Throws JSONException, or StringIndexOutOfBoundsException when segment is shorter than key
     * plus suffix; callers catch both.
     */
    private String encodeSegment(String segment, String key, String suffix) throws JSONException {
        String body = segment.substring(key.length());
        body = body.substring(0, body.length() - suffix.length());
        String wrapper = decode(120, 121, 394);
        // The length check keeps a body made of a single wrapper character from counting as
        // wrapped, which would make substring(1, 0) throw.
        boolean isEmbedded = body.length() >= 2 && body.startsWith(wrapper) && body.endsWith(wrapper);
        JSONObject root = isEmbedded ? new JSONObject(body.substring(1, body.length() - 1)) : new JSONObject(body);
        String normalized = serializeWithDefaults(root);
        String encoded = key + (isEmbedded ? wrapper + normalized + wrapper : normalized) + suffix;
        return encoded;
    }

    /**
     * Throws JSONException for text that is not a JSON object, including an empty string.
     */
    private String encodeJsonString(String json) throws JSONException {
        return serializeWithDefaults(new JSONObject(json));
    }

    /**
     * True when the 2-character marker is absent from payload.
     */
    private boolean isPlainPayload(String payload) {
        return !payload.contains(decode(192, 194, 4397));
    }

    private String appendJsonBlock(String key, String suffix) {
        return key + serializeWithDefaults(new JSONObject()) + suffix;
    }

    /**
     * Routes by content: null or empty input is returned as is, the 19-character prefix goes to
     * rewriteJsonField, text without the marker goes to rewriteSegment, and everything else goes
     * to rewriteOrAppendField. No path throws.
     */
    public String rewritePayload(String token) {
        if (TextUtils.isEmpty(token)) {
            return token;
        }
        if (token.startsWith(decode(207, 226, 7159))) {
            return rewriteJsonField(token);
        }
        if (isPlainPayload(token)) {
            return rewriteSegment(token);
        }
        return rewriteOrAppendField(token);
    }

    // Adds every missing default field to the object, then serializes it.
    public String serializeWithDefaults(JSONObject json) {
        // Keys already present keep their values, so callers can override any default; the passed
        // object is changed in place as well as serialized.
        String activityKey = decode(226, 234, 7301);
        String traceJsonKey = decode(234, 241, 7511);
        String timeKey = decode(241, 255, 3723);
        String versionNameKey = decode(255, 257, 9006);
        String packageNameKey = decode(257, 259, 9173);
        String thirdFixedKey = decode(259, 261, 1164);
        String secondFixedKey = decode(261, 263, 2113);
        String firstFixedKey = decode(263, 269, 3862);
        try {
            if (!json.has(firstFixedKey)) {
                json.put(firstFixedKey, decode(269, 285, 8009));
            }
            if (!json.has(secondFixedKey)) {
                json.put(secondFixedKey, decode(285, 293, 7881));
            }
            if (!json.has(thirdFixedKey)) {
                json.put(thirdFixedKey, decode(293, 303, 3127));
            }
            if (!json.has(packageNameKey)) {
                json.put(packageNameKey, this.packageName);
            }
            if (!json.has(versionNameKey)) {
                json.put(versionNameKey, this.versionName);
            }
            // Wall-clock milliseconds at serialization time, unlike the boot-relative
            // startTimeMillis.
            if (!json.has(timeKey)) {
                json.put(timeKey, System.currentTimeMillis());
            }
            if (!json.has(traceJsonKey)) {
                // Nests the trace id inside its own object rather than storing it as a plain
                // string.
                json.put(traceJsonKey, buildTraceJson());
            }
            if (!json.has(activityKey)) {
                // Same name, separator and launch mode format as the constructor's log, with a
                // 4-character placeholder when activityInfo is null.
                String activityValue = this.activityInfo != null ? this.activityInfo.name + decode(303, 304, 9294) + this.activityInfo.launchMode : decode(304, 308, 1951);
                json.put(activityKey, activityValue);
            }
            return json.toString();
        } catch (Throwable th) {
            StatCollector.logError(this, decode(308, 311, 7980), decode(311, 315, 5387), th, String.valueOf(json));
            SdkLogger.logException(th);
            return json != null ? json.toString() : decode(315, 317, 9689);
        }
    }

    /**
     * put failures are swallowed, so the result may be an empty object but never null.
     */
    private JSONObject buildTraceJson() {
        JSONObject object = new JSONObject();
        String name = decode(194, 207, 7557);
        try {
            object.put(name, this.traceId);
        } catch (Throwable th) {
        }
        return object;
    }

    /**
     * Each stage falls back to the same 1-character string on any exception, so the method never
     * throws. Null bizCode or name becomes empty, and the digest input also takes the current millis
     * and a random UUID, so identical arguments still give different ids. The result formats a
     * fixed 1-character prefix, the digest and a second currentTimeMillis reading.
     */
    public static String buildTraceId(String bizCode, String name) {
        String format = decode(101, 109, 1339);
        String fallback = decode(119, 120, 8554);
        Locale locale;
        try {
            locale = Locale.getDefault();
        } catch (Throwable th) {
            return fallback;
        }
        String sessionPart;
        try {
            String blank = "";
            String safeBizCode = bizCode == null ? blank : bizCode;
            String safeName = name == null ? blank : name;
            sessionPart = CryptoUtils.digest(String.format(locale, format, safeBizCode, safeName, Long.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString()));
        } catch (Throwable th) {
            return fallback;
        }
        String resultFormat = decode(109, 118, 3702);
        try {
            // Unlike the first format call, this one uses the default locale implicitly.
            return String.format(resultFormat, decode(118, 119, 8955), sessionPart, Long.valueOf(System.currentTimeMillis()));
        } catch (Throwable th) {
            return fallback;
        }
    }

    /**
     * Returns an empty map for a null context. Otherwise it adds one fixed pair, then package
     * name, trace id, bizId (possibly null, which HashMap accepts) and the elapsedRealtime start
     * time, before RequestHelper adds its parameters to the same map.
     */
    public static HashMap<String, String> collectInfoMap(TrackContext context) {
        HashMap<String, String> map = new HashMap<>();
        if (context != null) {
            String tag = decode(52, 59, 7012);
            map.put(tag, decode(59, 66, 7587));
            String packageName = context.packageName;
            map.put(decode(66, 74, 2471), packageName);
            String traceId = context.traceId;
            map.put(decode(74, 79, 2426), traceId);
            String bizId = context.bizId;
            map.put(decode(79, 88, 7142), bizId);
            String startTime = String.valueOf(context.startTimeMillis);
            map.put(decode(88, 101, 5667), startTime);
            RequestHelper.appendParams(context, map);
        }
        return map;
    }

    public Context getContext() {
        return this.context;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public boolean isLoggable() {
        return this.loggable;
    }

    public void setLoggable(boolean loggable) {
        this.loggable = loggable;
    }

    public boolean isDebuggable() {
        return this.debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * Always returns null, so callers cannot get an instance from it.
     */
    public static TrackContext getInstance() {
        return null;
    }

    // Decodes a string from the XOR-encoded table.
    private static String decode(int start, int end, int key) {
        // Requires 0 <= start <= end <= keys.length, otherwise array creation or indexing throws;
        // each output char is the low 16 bits of the table entry XOR key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ((int) (keys[start + i] ^ key));
        }
        return new String(chars);
    }

    // Holds TrackContext instances handed over through Intent extras or string keys.
    public static final class PendingRegistry {
        /**
         * A separate table with its own decode; TAG_KEY below reads it, which works because static
         * fields initialize in textual order.
         */
        private static short[] keys = {7397, 7379, 7417, 7417, 7397, 7400, 7379, 7406, 7379, 7407, 1921, 1975, 1949, 1949,
                1921, 1932, 1975, 1930, 1975, 1931, 9960, 9950, 9972, 9972, 9960, 9957, 9950, 9955, 9950, 9954};
        /**
         * Decodes to a 10-character string.
         */
        public static String TAG_KEY = decode(20, 30, 9857);

        /**
         * Entries leave only through the take methods, so an instance stashed and never taken
         * stays referenced, together with the Context it holds.
         */
        public static final HashMap<UUID, TrackContext> pendingByUuid = new HashMap<>();
        public static final HashMap<String, TrackContext> pendingByName = new HashMap<>();

        /**
         * Null arguments are ignored; otherwise each call stores the instance under a fresh random
         * UUID and puts that UUID into the intent as a Serializable extra.
         */
        public static void stashForIntent(TrackContext context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            UUID id = UUID.randomUUID();
            pendingByUuid.put(id, context);
            intent.putExtra(decode(10, 20, 2024), id);
        }

        public static TrackContext takeFromIntent(Intent intent) {
            if (intent == null) {
                return null;
            }
            String extraKey = decode(0, 10, 7308);
            Serializable obj = intent.getSerializableExtra(extraKey);
            // remove makes retrieval one-shot: a second call with the same intent gets null, as
            // does a missing extra or one that is not a UUID.
            return obj instanceof UUID ? pendingByUuid.remove((UUID) obj) : null;
        }

        /**
         * Null context or empty name is ignored; stashing under a name already in use replaces the
         * earlier instance.
         */
        public static void stashByName(TrackContext context, String name) {
            if (context == null || TextUtils.isEmpty(name)) {
                return;
            }
            pendingByName.put(name, context);
        }

        public static TrackContext takeByName(String name) {
            // One-shot lookup that removes the entry; an empty or null name yields null.
            return TextUtils.isEmpty(name) ? null : pendingByName.remove(name);
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ((int) (keys[start + i] ^ key));
            }
            return new String(chars);
        }
    }
}
